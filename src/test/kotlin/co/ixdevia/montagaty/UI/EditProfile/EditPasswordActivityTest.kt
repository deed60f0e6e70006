/*
 * Tests the password change screen. A confirmation that differs from the new password is refused
 * on the form. A matching one is saved on the server and closes the screen with the server's
 * toast. A wrong old password leaves the stored one unchanged.
 */
package co.ixdevia.montagaty.UI.EditProfile

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_edit_password.*
import kotlinx.android.synthetic.main.activity_edit_profile.tvChange
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditPasswordActivityTest {
    @Test
    fun aMismatchIsRefusedThenTheMatchingPasswordIsSaved() {
        val customer = signIn(freshServer(), "user")
        val profile = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        profile.tvChange.performClick()
        // The screen is started with the intent that the profile's change link sent, as the app
        // opens it.
        val activity = Robolectric.buildActivity(EditPasswordActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()

        // The old password is the test account's own, which the second test shows to be 123456.
        activity.etOldPassword.setText("123456")
        activity.etNewPassword.setText("654321")
        activity.etNewPasswordConfirm.setText("654320")
        activity.btnSend.performClick()
        assertEquals(activity.getString(R.string.passwords_not_match), activity.etNewPasswordConfirm.error)

        activity.etNewPasswordConfirm.setText("654321")
        activity.btnSend.performClick()
        // Finishing is awaited before the server's stored password is read.
        waitUntil { activity.isFinishing }
        assertEquals("654321", customer.password)
        assertEquals("Your password is updated", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aWrongOldPasswordIsTold() {
        val customer = signIn(freshServer(), "user")
        val activity = Robolectric.buildActivity(EditPasswordActivity::class.java).setup().get()
        activity.etOldPassword.setText("wrong")
        activity.etNewPassword.setText("654321")
        activity.etNewPasswordConfirm.setText("654321")
        activity.btnSend.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "The old password is wrong" }
        // The wrong old password leaves the account's password at its starting value.
        assertEquals("123456", customer.password)
    }
}
