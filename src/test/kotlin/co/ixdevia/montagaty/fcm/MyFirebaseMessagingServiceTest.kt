/*
 * Feeds RemoteMessages straight to MyFirebaseMessagingService.onMessageReceived and checks, for
 * each key and each signed-in side, whether a notification is posted and which screen and id its
 * content intent opens. push records the notifications already posted, delivers a message with
 * default title, body and order_id, and returns the class and "id" extra of the one new
 * notification. It returns "" to 0 when there is none. When a chat for the same order is open and
 * resumed, a new_chat_message from the other party goes into its list and no notification is
 * posted. Once that chat is paused, the same push posts a notification instead. sounds collects
 * every data source that ShadowMediaPlayer is asked about, so the last test can count plays of the
 * notification sound.
 */
package co.ixdevia.montagaty.fcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Chat.ChatActivity
import co.ixdevia.montagaty.UI.Notifications.NotificationsActivity
import co.ixdevia.montagaty.UI.OrderDetails.OrderDetailsActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.SharedPrefManager
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.UI.Chat.ChatActivity as ProviderChatActivity
import co.ixdevia.montagatyprovider.UI.OrderDetails.OrderDetailsActivtiy
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import shopserver.Message
import shopserver.Order
import shopserver.now

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val server = freshServer()
    private val app = RuntimeEnvironment.getApplication().apply { applicationInfo.nativeLibraryDir = cacheDir.path } // Fresco's SoLoader
    private val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * Each data source a media player asks about is added to sounds before an empty MediaInfo is
     * returned.
     */
    private val sounds = ArrayList<DataSource>().also { played -> ShadowMediaPlayer.setMediaInfoProvider { played += it; MediaInfo() } }

    /** Hands the push to the app's service; gives what the notification it posts opens ("" and 0 for none), checking its icon, channel and title. */
    private fun push(key: String, vararg data: Pair<String, String>): Pair<String, Int> {
        val before = posted.allNotifications
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(mapOf("key" to key, "title" to key, "body" to "b", "order_id" to "5", *data)))
        // singleOrNull also gives "" to 0 when more than one new notification appears.
        val n: Notification = (posted.allNotifications - before.toSet()).singleOrNull() ?: return "" to 0
        // Every posted notification must use the logo icon, channel "10001", and the key as its
        // title.
        assertEquals(listOf(R.drawable.logo, "10001", key), listOf(n.smallIcon.resId, n.channelId, n.extras.getString(Notification.EXTRA_TITLE)))
        return shadowOf(n.contentIntent).savedIntent.run { component!!.className to getIntExtra("id", 0) }
    }

    @Test
    fun aCustomerIsShownChatsOrdersAndNewsAndAnOpenChatTakesItsMessage() {
        val customer = signIn(server, "user")
        val provider = server.addUser("provider", "0500000002")
        val order = Order(server.nextId("order"), customer.id, provider.id, emptyList(), 0.0, "cash", "24.7", "46.6", 0, now())
            .also { server.orders += it; server.messages += Message(server.nextId("message"), it.id, provider.id, "text", "Hello", now()) }
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("id", order.id)).setup()
        // The open chat has loaded the one stored message, "Hello".
        waitUntil { chat.get().models.size == 1 }
        val fromStore = arrayOf("sender_id" to "${provider.id}", "order_id" to "${order.id}", "msg_type" to "text", "message" to "Ready", "sender_logo" to "")
        assertEquals("" to 0, push("new_chat_message", *fromStore))
        assertEquals("" to 0, push("new_chat_message", *fromStore, "sender_id" to "${customer.id}"))
        assertEquals(listOf("Hello", "Ready"), chat.get().models.map { it.message })

        // Once paused, the chat no longer takes the message, and the push opens ChatActivity for
        // this order.
        chat.pause()
        assertEquals(ChatActivity::class.java.name to order.id, push("new_chat_message", *fromStore))
        assertEquals(NotificationsActivity::class.java.name to 0, push("management_message"))
        for (key in listOf("accept_order", "reject_order", "finished_processing_order")) {
            // Order status keys open OrderDetailsActivity with the default order_id of 5.
            assertEquals(OrderDetailsActivity::class.java.name to 5, push(key))
        }
        // new_order posts nothing while a customer is signed in.
        assertEquals("" to 0, push("new_order"))
    }

    @Test
    fun anOlderOrderNotificationStillOpensItsOwnOrder() {
        signIn(server, "user")
        push("accept_order", "order_id" to "5")
        push("accept_order", "order_id" to "6")
        // Both ids in the set show that each notification kept its own order id in its content
        // intent.
        assertEquals(setOf(5, 6), posted.allNotifications.map { shadowOf(it.contentIntent).savedIntent.getIntExtra("id", 0) }.toSet())
    }

    @Test
    fun getTokenGivesTheDevicesTokenBeforeAnyIsStored() {
        val token = MyFirebaseInstanceIDService.getToken(app)
        // With nothing stored yet, getToken must match FirebaseInstanceId's own token.
        assertEquals(FirebaseInstanceId.getInstance().token, token)
    }

    @Test
    fun aProviderIsShownChatsNewOrdersAndNewsAndNobodySignedInNothing() {
        val store = signIn(server, "provider")
        val customer = server.addUser("user", "0500000002")
        val order = Order(server.nextId("order"), customer.id, store.id, emptyList(), 0.0, "cash", "24.7", "46.6", 0, now())
            .also { server.orders += it; server.messages += Message(server.nextId("message"), it.id, customer.id, "text", "Hello", now()) }
        val chat = Robolectric.buildActivity(ProviderChatActivity::class.java, Intent(app, ProviderChatActivity::class.java).putExtra("id", order.id)).setup()
        waitUntil { chat.get().models.size == 1 }
        val fromCustomer = arrayOf("sender_id" to "${customer.id}", "order_id" to "${order.id}", "msg_type" to "text", "message" to "Thank you! See you soon", "sender_logo" to "")
        assertEquals("" to 0, push("new_chat_message", *fromCustomer))
        // On the provider side the new message is awaited, because it may not be in the list yet
        // when push returns.
        waitUntil { chat.get().models.map { it.message } == listOf("Hello", "Thank you! See you soon") }
        chat.pause()
        assertEquals(ProviderChatActivity::class.java.name to order.id, push("new_chat_message", *fromCustomer))

        // new_order opens the provider's OrderDetailsActivtiy with order 5, while accept_order
        // posts nothing on this side.
        assertEquals(OrderDetailsActivtiy::class.java.name to 5, push("new_order"))
        assertEquals(co.ixdevia.montagatyprovider.UI.Notifications.NotificationsActivity::class.java.name to 0, push("management_message"))
        assertEquals("" to 0, push("accept_order"))

        // With loginStatus false, even management_message posts nothing.
        SharedPrefManager(app).loginStatus = false
        assertEquals("" to 0, push("management_message"))
        val notificationSound = DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.notification}")
        // The notification sound resource must have been requested exactly six times during this
        // test's pushes.
        assertEquals(6, sounds.count { it == notificationSound })
    }
}
