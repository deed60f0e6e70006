/*
 * Exercises the customer's order chat against the test server. It loads the provider's one
 * message, refuses empty text, then sends text, an image and the device location. It also covers a
 * location with no fix, the picker's image filter, and an option tapped on a sheet that outlived a
 * recreation. JUnit builds new instance fields for each test, so each test gets a fresh server,
 * signed-in customer, provider and order.
 */
package co.ixdevia.montagaty.UI.Chat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.answerImagePicker
import co.ixdevia.montagaty.chooseChatOption
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_chat.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.Message
import shopserver.Order
import shopserver.now

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    private val server = freshServer()
    private val app = RuntimeEnvironment.getApplication().apply { applicationInfo.nativeLibraryDir = cacheDir.path } // Fresco's SoLoader
    private val customer = signIn(server, "user")
    private val provider = server.addUser("provider", "0500000002")
    /**
     * The order starts with one message from the provider, so a loaded history has exactly one
     * model.
     */
    private val order = Order(server.nextId("order"), customer.id, provider.id, emptyList(), 0.0, "cash", "24.7", "46.6", 0, now())
        .also { server.orders += it; server.messages += Message(server.nextId("message"), it.id, provider.id, "text", "Hello", now()) }

    @Test
    fun historyThenTextImageAndLocationAreSentAndEmptyTextIsRefused() {
        // Granting fine location and simulating a GPS fix gives the location option a position to
        // send.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val at = Location(LocationManager.GPS_PROVIDER).apply { latitude = 21.5; longitude = 39.2; time = 1 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(at)
        // opened as the push notification opens it
        val activity = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("id", order.id)).setup().get()
        // The history arrives from the server asynchronously; one model means the provider's Hello
        // is in.
        waitUntil { activity.models.size == 1 }
        assertEquals("Hello", activity.models[0].message)

        activity.ib_send.performClick()
        assertEquals(app.getString(R.string.fill_empty), activity.et_send_message.error)

        activity.et_send_message.setText("Is it ready?")
        activity.ib_send.performClick()
        // Each successful send appends one model, so counts of 2, 3 and 4 mark the text, image and
        // location sends.
        waitUntil { activity.models.size == 2 }

        chooseChatOption(activity, R.id.tvAddImage)
        answerImagePicker(activity)
        waitUntil { activity.models.size == 3 }

        chooseChatOption(activity, R.id.tvAddLocation)
        waitUntil { activity.models.size == 4 }
        assertEquals(listOf("text", "text", "image", "location"), activity.models.map { it.message_type })
        val sent = server.messages.filter { it.senderId == customer.id }
        // Only the customer's sends are counted on the server; filtering by sender excludes the
        // provider's greeting.
        assertEquals(listOf("text", "image", "location"), sent.map { it.type })
        assertEquals("Is it ready?", sent[0].text)
        // The sent location must carry the simulated fix's coordinates, 21.5 and 39.2.
        assertEquals(21.5 to 39.2, activity.models[3].onGetGeoModel().let { it.lat to it.lng })
    }

    /**
     * Opens the chat for the order and waits for its one-message history. The controller is
     * returned so that a test can recreate the activity.
     */
    private fun open() = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("id", order.id)).setup()
        .also { chat -> waitUntil { chat.get().models.size == 1 } }

    @Test
    fun aLocationWithoutAFixIsToldNotSent() {
        val activity = open().get()
        // With no permission granted and no fix simulated, the option only toasts and sends
        // nothing.
        chooseChatOption(activity, R.id.tvAddLocation)
        assertEquals(app.getString(R.string.detecting_location), ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.messages.count { it.senderId == customer.id })
    }

    @Test
    fun thePickerOffersImagesOnly() {
        val activity = open().get()
        chooseChatOption(activity, R.id.tvAddImage)
        assertEquals("image/*", shadowOf(activity).nextStartedActivityForResult.intent.type)
    }

    @Test
    fun anOptionTappedAfterTheScreenIsRecreatedIsSent() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val at = Location(LocationManager.GPS_PROVIDER).apply { latitude = 21.5; longitude = 39.2; time = 1 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(at)
        val chat = open()
        chat.get().ibOptions.performClick()
        waitUntil { chat.get().supportFragmentManager.findFragmentByTag("jemy")?.view != null }
        // Recreation replaces the activity, while the fragment manager restores the sheet under
        // its tag. The tap below goes to the restored sheet, and the wait proves its option still
        // reaches the new activity.
        chat.recreate()
        val sheet = { chat.get().supportFragmentManager.findFragmentByTag("jemy")?.view }
        waitUntil { sheet() != null }
        sheet()!!.findViewById<View>(R.id.tvAddLocation).performClick()
        waitUntil { server.messages.any { it.senderId == customer.id && it.type == "location" } }
    }
}
