/*
 * Opens EditPasswordActivity from the profile screen's change-password link, and checks the
 * toolbar title. A confirmation that differs from the new password is flagged on the confirm
 * field. A matching one changes the password on the test server, finishes the screen and shows the
 * server's toast.
 */
package co.ixdevia.montagatyprovider.UI.EditProfile

import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.R
import kotlinx.android.synthetic.main.activity_edit_password.*
import kotlinx.android.synthetic.main.activity_edit_profile.tvChange
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditPasswordActivityTest {
    @Test
    fun changesThePasswordOnceTheConfirmationMatches() {
        val server = freshServer()
        val provider = signIn(server, "provider")
        // started from the profile screen's "change password"
        val profile = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        profile.tvChange.performClick()
        // The activity is built from the intent the profile screen really started, so its extras
        // match the app's.
        val activity = Robolectric.buildActivity(EditPasswordActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        assertEquals(activity.getString(R.string.change_password), activity.tvToolbarTitle.text.toString())

        activity.etOldPassword.setText("123456")
        activity.etNewPassword.setText("654321")
        // It differs from the new password by one digit, which is enough to be refused.
        activity.etNewPasswordConfirm.setText("654320")
        activity.btnSend.performClick()
        assertEquals(activity.getString(R.string.passwords_not_match), activity.etNewPasswordConfirm.error)

        activity.etNewPasswordConfirm.setText("654321")
        // Only now is a request sent, after the old, new and confirm fields all agree.
        activity.btnSend.performClick()
        waitUntil { activity.isFinishing }
        // The test server's user object is checked directly for the new password.
        assertEquals("654321", provider.password)
        assertEquals("Your password is updated", ShadowToast.getTextOfLatestToast())
    }
}
