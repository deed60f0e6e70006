/*
 * Checks ContactUsActivity. With the message left empty, the message field gets the error. With
 * every field filled, the form is sent, one contact entry is stored on the server with the
 * signed-in user's id, and the snackbar's action closes the screen. A second test hands an HTML
 * body to onResponseError and expects the generic server error.
 */
package co.ixdevia.montagatyprovider.UI.ContactUs

import android.content.Intent
import android.widget.TextView
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import kotlinx.android.synthetic.main.activity_contact_us.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContactUsActivityTest {
    @Test
    fun sendsTheMessageThenExitClosesAndAnEmptyFieldIsRefused() {
        val server = freshServer()
        val app = RuntimeEnvironment.getApplication()
        val provider = signIn(server, "provider")
        LanguagePrefManager(app).appLanguage = "en"
        // the intent of the More tab's ContactUsActivity.startActivity(activity)
        val activity = Robolectric.buildActivity(ContactUsActivity::class.java, Intent(app, ContactUsActivity::class.java)).setup().get()
        activity.etUserName.setText("Store")
        activity.etMobile.setText("0500000001")
        activity.etTitle.setText("Payments")
        // Every field except the message is filled, so the error can only land on the message
        // field.
        activity.btnSend.performClick()
        assertEquals(app.getString(R.string.fill_empty), activity.etMessage.error)

        activity.etMessage.setText("When is my balance paid?")
        activity.btnSend.performClick()
        waitUntil { activity.findViewById<TextView>(R.id.snackbar_text) != null }
        // The success text is compared as an Arabic literal, even though the app language was set
        // to English.
        assertEquals("تم الارسال بنجاح", activity.findViewById<TextView>(R.id.snackbar_text).text.toString())
        assertEquals(listOf(provider.id, "Store", "0500000001", "Payments", "When is my balance paid?"),
            server.contacts.single().run { listOf(get("user_id"), get("name"), get("mobile"), get("title"), get("message")) })
        // Clicking the snackbar's action view is what closes the screen.
        activity.findViewById<TextView>(R.id.snackbar_action).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anErrorPageIsShownAsAGeneralError() {
        signIn(freshServer(), "provider")
        val activity = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        // the presenter hands over the error body as the server sent it
        activity.onResponseError("<html><body>Bad Gateway</body></html>")
        // The snackbar appears after the error is handled, so this waits for it before reading it.
        waitUntil { activity.findViewById<TextView>(R.id.snackbar_text) != null }
        assertEquals(activity.getString(R.string.server_error), activity.findViewById<TextView>(R.id.snackbar_text).text.toString())
    }
}
