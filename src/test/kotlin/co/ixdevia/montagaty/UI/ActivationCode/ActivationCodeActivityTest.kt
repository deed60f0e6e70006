/*
 * Checks the activation screen's two refusals. An empty code is stopped on the form. A wrong code
 * gets the server's message in a snackbar, while the account stays unactivated and no screen
 * follows.
 */
package co.ixdevia.montagaty.UI.ActivationCode

import android.widget.TextView
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.SharedPrefManager
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_activate_account.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Activation with the right code is part of SignUpActivityTest's way from sign-up to the main screen. */
@RunWith(RobolectricTestRunner::class)
class ActivationCodeActivityTest {
    @Test
    fun refusesAnEmptyCodeAndShowsTheServersMessageForAWrongOne() {
        val server = freshServer()
        // The signed-in account is made unactivated with a known code, so the test's 0000 differs
        // from it.
        val user = signIn(server, "user").apply { active = false; code = "1234" }
        val activity = Robolectric.buildActivity(ActivationCodeActivity::class.java).setup().get()
        SharedPrefManager(activity).isActivated = false

        activity.btnActivate.performClick()
        assertEquals(activity.getString(R.string.fill_empty), activity.etCode.error)

        activity.etCode.setText("0000")
        activity.btnActivate.performClick()
        // The snackbar view exists only once the server's answer arrives, so its presence marks
        // the end of the call.
        waitUntil { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals("The activation code is wrong", activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertFalse(user.active || SharedPrefManager(activity).isActivated)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
