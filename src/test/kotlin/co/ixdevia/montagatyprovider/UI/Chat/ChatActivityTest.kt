/*
 * Drives ChatActivity for one order between the signed-in provider and a customer. The first test
 * loads the history, then sends text, an image and a location, and receives a pushed message
 * through a local broadcast. It also checks that an empty text is refused. The second test checks
 * that, without a location fix, a toast is shown and nothing is sent. The third feeds an HTML
 * error body to onResponseError. Every test opens the chat through an intent carrying the order
 * id, and that same id ends up in ChatActivity.conId.
 */
package co.ixdevia.montagatyprovider.UI.Chat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.ixdevia.montagaty.answerImagePicker
import co.ixdevia.montagaty.chooseChatOption
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.ERROR_PAGE
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.snackbarText
import kotlinx.android.synthetic.main.activity_chat.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import shopserver.Message
import shopserver.Order
import shopserver.now

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    private val server = freshServer()
    private val app = RuntimeEnvironment.getApplication().apply { applicationInfo.nativeLibraryDir = cacheDir.path } // Fresco's SoLoader
    private val provider = signIn(server, "provider")
    private val customer = server.addUser("user", "0500000002")
    /**
     * The order has no items and a total of 0. It is seeded with exactly one customer message, so
     * the history loads as one row.
     */
    private val order = Order(server.nextId("order"), customer.id, provider.id, emptyList(), 0.0, "cash", "24.7", "46.6", 0, now())
        .also { server.orders += it; server.messages += Message(server.nextId("message"), it.id, customer.id, "text", "Hello", now()) }

    @Test
    fun historyThenTextImageLocationAndAPushedMessageEmptyTextRefused() {
        LanguagePrefManager(app).appLanguage = "en"
        // Permission and a simulated GPS fix are set before the activity is built, so the location
        // option has a fix to send.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val at = Location(LocationManager.GPS_PROVIDER).apply { latitude = 21.5; longitude = 39.2; time = 1 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(at)
        // the intent of the order details' ChatActivity.startActivity(activity, id)
        val activity = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("id", order.id)).setup().get()
        waitUntil { activity.models.size == 1 }
        // A message from the customer is placed on the "other" side.
        assertEquals("Hello" to "other", activity.models[0].run { message to message_position })
        // conId holds the order of the open chat, so a push for that order can be shown in place.
        assertEquals(order.id, ChatActivity.conId)

        activity.ib_send.performClick()
        // An empty text is only flagged on the field. The models count stays 1 until real text is
        // sent.
        assertEquals(app.getString(R.string.fill_empty), activity.et_send_message.error)
        activity.et_send_message.setText("It is ready")
        activity.ib_send.performClick()
        waitUntil { activity.models.size == 2 }

        chooseChatOption(activity, R.id.tvAddImage)
        answerImagePicker(activity)
        waitUntil { activity.models.size == 3 }
        chooseChatOption(activity, R.id.tvAddLocation)
        waitUntil { activity.models.size == 4 }
        // It filters by sender to leave out the seeded customer message. The order of types is the
        // order in which they were sent.
        val sent = server.messages.filter { it.senderId == provider.id }
        assertEquals(listOf("text", "image", "location"), sent.map { it.type })
        assertEquals("It is ready", sent[0].text)
        // The location message carries the coordinates of the simulated fix.
        assertEquals(21.5 to 39.2, activity.models[3].onGetGeoModel()!!.let { it.lat to it.lng })

        // a push for this order while the chat is open, as the push service hands it on; its sound plays
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // The broadcast uses the action "new_message" with msg, type and logo extras. An empty
        // logo still has to be accepted.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("new_message").putExtra("msg", "Thanks").putExtra("type", "text").putExtra("logo", ""))
        waitUntil { activity.models.size == 5 }
        // A pushed message shows on the "other" side, like the history.
        assertEquals("Thanks" to "other", activity.models[4].run { message to message_position })
    }

    @Test
    fun aLocationWithoutAFixIsToldNotSent() {
        // In this test no permission is granted and no location is simulated, so there is no fix.
        val activity = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("id", order.id)).setup().get()
        chooseChatOption(activity, R.id.tvAddLocation)
        assertEquals(app.getString(R.string.detecting_location), ShadowToast.getTextOfLatestToast())
        // No provider message reached the server.
        assertEquals(0, server.messages.count { it.senderId == provider.id })
    }

    @Test
    fun anErrorPageShowsAGeneralError() {
        val activity = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("id", order.id)).setup().get()
        activity.onResponseError(ERROR_PAGE)
        assertEquals(app.getString(R.string.server_error), snackbarText(activity))
    }
}
