/*
 * Exercises SignInActivity against a freshServer, adding accounts in each test. It checks where a
 * successful sign-in leads for a customer, an account that is not yet activated, and a provider.
 * It also checks what SharedPrefManager records, what reaches the log, and how an empty field and
 * a wrong password are reported. The private signIn helper types the credentials, clicks, waits
 * for either a started screen or a snackbar, and returns the started class, or null if a snackbar
 * appeared. The activity and prefs fields are created for each test instance, so no screen state
 * carries over between tests.
 */
package co.ixdevia.montagaty.UI.SignIn

import android.content.Context
import android.widget.TextView
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.ActivationCode.ActivationCodeActivity
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.SharedPrefManager
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_sign_in.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SignInActivityTest {
    private val server = freshServer()
    private val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
    private val prefs = SharedPrefManager(activity)

    /**
     * Reading nextStartedActivity removes that intent from the list, so a later call sees only
     * screens started after it.
     */
    private fun signIn(mobile: String, password: String): Class<*>? {
        activity.etMobile.setText(mobile)
        activity.etPassword.setText(password)
        activity.btnSignIn.performClick()
        // Waiting for either outcome lets one helper serve both the success and the failure cases.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null || activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        return shadowOf(activity).nextStartedActivity?.component?.className?.let { Class.forName(it) }
    }

    @Test
    fun aCustomerLandsOnTheMainScreenWithTheStoredDeviceId() {
        val user = server.addUser("user", "0511111111")
        activity.getSharedPreferences("device_id_pref", Context.MODE_PRIVATE).edit().putString("id", "push-token").commit()
        assertEquals(MainActivity::class.java, signIn("0511111111", "123456"))
        // A customer is signed in, activated and not a provider, and the stored user data holds
        // the server's token for that user.
        assertTrue(prefs.loginStatus && prefs.isActivated && !prefs.isProvider)
        assertEquals(user.token, prefs.userData.token)
        assertEquals("push-token", user.deviceId)
    }

    @Test
    fun theLogHoldsTheRequestLineButNotThePasswordNorTheToken() {
        val user = server.addUser("user", "0511111111")
        // The log is cleared first, so only lines written during this sign-in are searched.
        ShadowLog.clear()
        assertEquals(MainActivity::class.java, signIn("0511111111", "123456"))
        val logged = ShadowLog.getLogs().joinToString("\n") { it.msg }
        // The request line must be logged, but neither the word "password" nor the user's token
        // may appear anywhere in the log.
        assertTrue(logged.contains("--> POST"))
        assertFalse(logged.contains("password"))
        assertFalse(logged.contains(user.token))
    }

    @Test
    fun anAccountNotYetActivatedGoesToActivation() {
        // Marking the account inactive with a code set makes sign-in lead to the activation screen
        // instead of the main screen.
        server.addUser("user", "0522222222").apply { active = false; code = "1234" }
        assertEquals(ActivationCodeActivity::class.java, signIn("0522222222", "123456"))
        assertFalse(prefs.isActivated)
    }

    @Test
    fun aProviderLandsOnTheProvidersMainScreen() {
        server.addUser("provider", "0544444444")
        assertEquals(co.ixdevia.montagatyprovider.UI.Main.MainActivity::class.java, signIn("0544444444", "123456"))
        assertTrue(prefs.isProvider)
    }

    @Test
    fun refusesAnEmptyFieldAndShowsTheServersMessageForAWrongPassword() {
        // With both fields empty, the click stops at validation and the error is set on etMobile.
        activity.btnSignIn.performClick()
        assertEquals(activity.getString(R.string.fill_empty), activity.etMobile.error)

        server.addUser("user", "0533333333")
        // A wrong password starts no screen, so the helper returns null. The snackbar carries the
        // server's message and loginStatus stays false.
        assertNull(signIn("0533333333", "wrong"))
        assertEquals("The mobile or the password is wrong",
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertFalse(prefs.loginStatus)
    }
}
