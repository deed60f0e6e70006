/*
 * Robolectric test of the notifications list against a fresh test server. It adds a chat
 * notification and an order notification for the signed-in customer, and opens the list from the
 * main screen's notifications entry. Tapping a row opens the chat or the order that the
 * notification points to. The delete button removes a row both from the list and from the server.
 * A later screen with no notifications shows the no-data layout.
 */
package co.ixdevia.montagaty.UI.Notifications

import android.view.View
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Chat.ChatActivity
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.UI.OrderDetails.OrderDetailsActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_main.tvNotifications
import kotlinx.android.synthetic.main.activity_notifications.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.Notification
import shopserver.now

@RunWith(RobolectricTestRunner::class)
class NotificationsActivityTest {
    @Test
    fun aTapOpensTheChatOrTheOrderADeletedRowGoesAndNoneShowsNoData() {
        val server = freshServer()
        val customer = signIn(server, "user")
        // The chat notification points at id 7 and the order notification at id 9, so each tap can
        // be matched to the row it came from.
        server.notifications += Notification(server.nextId("notification"), customer.id, "new_chat_message", 7, "Hello", now())
        server.notifications += Notification(server.nextId("notification"), customer.id, "accept_order", 9, "Accepted", now())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tvNotifications.performClick()
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        waitUntil { activity.listAdapter.itemCount == 2 }
        activity.rvRecycle.layout(0, 0, 1000, 1000)
        fun row(i: Int) = activity.rvRecycle.getChildAt(i)
        // The first row shows the not-seen marker.
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.img_notification_not_seen).visibility)
        // Row 0 is the accept_order notification that was added second, so the list is shown in
        // the reverse of insertion order.
        row(0).performClick()
        assertEquals(OrderDetailsActivity::class.java.name to 9, shadowOf(activity).nextStartedActivity.run { component!!.className to getIntExtra("id", 0) })
        row(1).performClick()
        assertEquals(ChatActivity::class.java.name to 7, shadowOf(activity).nextStartedActivity.run { component!!.className to getIntExtra("id", 0) })

        // Deletes row 1, the chat notification. The list must shrink to one row, the server must
        // keep only accept_order, and a toast must confirm the deletion.
        row(1).findViewById<View>(R.id.btn_notification_delete).performClick()
        waitUntil { activity.listAdapter.itemCount == 1 }
        assertEquals(listOf("accept_order"), server.notifications.map { it.key })
        assertEquals("The notification is deleted", ShadowToast.getTextOfLatestToast())

        // Clearing the server first makes a new screen's fetch come back empty, which must show
        // layNoItem.
        server.notifications.clear()
        val empty = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        waitUntil { empty.layNoItem.visibility == View.VISIBLE }
    }
}
