/*
 * Robolectric test of password recovery against a fresh test server. It walks from sign-in to the
 * forgot-password screen, then to verification, then to the new password screen, then back to
 * sign-in and finally to the main screen. The step helper moves one screen at a time. Each screen
 * is built from the intent the screen before it started, so the test checks the real chain of
 * intents.
 */
package co.ixdevia.montagaty.UI.ForgetPassword

import android.app.Activity
import android.widget.TextView
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.UI.SignIn.SignInActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForgetPasswordActivityTest {
    /** Types [text] into [field] of [from], presses [button], and sets up the screen it starts, which must be [type]. */
    private fun <T : Activity> step(from: Activity, field: Int, text: String, button: Int, type: Class<T>): T {
        from.findViewById<TextView>(field).text = text
        from.findViewById<TextView>(button).performClick()
        // Peeking does not consume the intent, so the wait can repeat until the click's
        // asynchronous work starts the next screen; the following line then takes that intent.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun setsANewPasswordByTheCodeSentAndSignsInWithIt() {
        val server = freshServer()
        val user = server.addUser("user", "0555555555")
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.findViewById<TextView>(R.id.tvForgetPassword).performClick()
        val forget = Robolectric.buildActivity(ForgetPasswordActivity::class.java, shadowOf(signIn).nextStartedActivity).setup().get()

        // Sending with no mobile number sets the mobile string as the field's error and starts
        // nothing.
        forget.findViewById<TextView>(R.id.btnSend).performClick()
        assertEquals(forget.getString(R.string.mobile), forget.findViewById<TextView>(R.id.etMobile).error)

        val verification = step(forget, R.id.etMobile, "0555555555", R.id.btnSend, VerificationActivity::class.java)
        // Uses the code the server recorded for that number, so only a correct code leads to the
        // new-password screen.
        val newPassword = step(verification, R.id.etVerification, server.codes["0555555555"]!!, R.id.btnSend, NewPasswordActivity::class.java)
        val signInAgain = step(newPassword, R.id.etNewPassword, "fresh-pass", R.id.btnSend, SignInActivity::class.java)
        // The server's user object itself must now hold the new password.
        assertEquals("fresh-pass", user.password)
        signInAgain.findViewById<TextView>(R.id.etMobile).text = "0555555555"
        // Signing in with the new password must reach MainActivity, which shows the change took
        // effect.
        step(signInAgain, R.id.etPassword, "fresh-pass", R.id.btnSignIn, MainActivity::class.java)
    }
}
