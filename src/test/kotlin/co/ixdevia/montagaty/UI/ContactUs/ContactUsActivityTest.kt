/*
 * Checks that the contact form refuses a missing title. Once the form is filled, it must send all
 * fields with the user's id to the server, whose acceptance shows a snackbar whose action closes
 * the screen.
 */
package co.ixdevia.montagaty.UI.ContactUs

import android.widget.TextView
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_contact_us.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactUsActivityTest {
    @Test
    fun anEmptyTitleIsRefusedThenTheMessageIsSentAndTheSnackbarCloses() {
        val server = freshServer()
        val customer = signIn(server, "user")
        val activity = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        activity.etUserName.setText("Mona")
        activity.etMobile.setText("0511111111")
        activity.etMessage.setText("Where is my order?")
        // Every field but the title is filled, so the error can only be the title's.
        activity.btnSend.performClick()
        assertEquals(activity.getString(R.string.fill_empty), activity.etTitle.error)

        activity.etTitle.setText("Late order")
        activity.btnSend.performClick()
        // The snackbar's action appears only after the send, so waiting for it covers the server
        // call.
        waitUntil { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_action) != null }
        assertEquals(listOf(customer.id, "Mona", "0511111111", "Late order", "Where is my order?"),
            server.contacts.single().run { listOf(get("user_id"), get("name"), get("mobile"), get("title"), get("message")) })
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_action).performClick()
        assertTrue(activity.isFinishing)
    }
}
