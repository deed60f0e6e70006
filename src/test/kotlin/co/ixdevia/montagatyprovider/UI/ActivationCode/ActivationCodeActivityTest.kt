/*
 * Drives ActivationCodeActivity against a test server. An empty code is flagged on the field. A
 * wrong code shows a snackbar and leaves the store inactive. The right code activates the store,
 * sets the activation, login and provider prefs, finishes the screen and starts MainActivity. A
 * second test hands an HTML body straight to onResponseError and expects the generic server error
 * text.
 */
package co.ixdevia.montagatyprovider.UI.ActivationCode

import android.widget.TextView
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.ERROR_PAGE
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Main.MainActivity
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import co.ixdevia.montagatyprovider.snackbarText
import kotlinx.android.synthetic.main.activity_activate_account_provider.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivationCodeActivityTest {
    @Test
    fun theSentCodeActivatesTheStoreAndOpensItsMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        // The app language is set before the activity is built; the snackbar text compared below
        // is the English wording.
        val server = freshServer().also { LanguagePrefManager(app).appLanguage = "en" }
        // a store just signed up (SecondSignUpActivity stores it so, not yet activated)
        val store = signIn(server, "provider").apply { active = false; code = "4321" }
        // Both prefs start false, so the true values checked at the end can only come from a
        // successful activation.
        val prefs = SharedPrefManager(app).apply { setActivated(false); setProvider(false) }
        val activity = Robolectric.buildActivity(ActivationCodeActivity::class.java).setup().get()

        activity.btnActivate.performClick()
        assertEquals(app.getString(R.string.fill_empty), activity.etCode.error)
        activity.etCode.setText("1111")
        activity.btnActivate.performClick()
        // The answer arrives asynchronously, so this polls. The null-safe call covers the time
        // before any snackbar exists.
        waitUntil { activity.findViewById<TextView>(R.id.snackbar_text)?.text == "The activation code is wrong" }
        // A wrong code must leave the server-side store untouched.
        assertEquals(false, store.active)

        activity.etCode.setText("4321")
        activity.btnActivate.performClick()
        waitUntil { activity.isFinishing }
        assertEquals(true, store.active)
        // The three flags are compared as one list, so a failure shows every value at once.
        assertEquals(listOf(true, true, true), listOf(prefs.isActivated(), prefs.loginStatus, prefs.isProvider()))
        // The started intent must name MainActivity, not just some activity.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun anErrorPageShowsAGeneralError() {
        signIn(freshServer(), "provider")
        val activity = Robolectric.buildActivity(ActivationCodeActivity::class.java).setup().get()
        // The error body is passed in directly, so no request is needed to reach the parsing of a
        // non-JSON answer.
        activity.onResponseError(ERROR_PAGE)
        assertEquals(activity.getString(R.string.server_error), snackbarText(activity))
    }
}
