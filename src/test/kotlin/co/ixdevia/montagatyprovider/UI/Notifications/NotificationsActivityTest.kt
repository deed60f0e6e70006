/*
 * Drives the provider's notifications screen against an in-process server, checking the rows it
 * lists, where a tap on each row leads, and how deletion and pull-to-refresh change both the list
 * and the empty-state panel. Each test seeds server notifications, builds the activity, and waits
 * on the RecyclerView before reading rows, because rows are bound only after the fetch returns.
 * The server and signed-in store are instance fields, so JUnit builds a fresh pair for every test.
 */
package co.ixdevia.montagatyprovider.UI.Notifications

import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Chat.ChatActivity
import co.ixdevia.montagatyprovider.UI.OrderDetails.OrderDetailsActivtiy
import co.ixdevia.montagatyprovider.placeOrder
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import kotlinx.android.synthetic.main.activity_notifications.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.notify

@RunWith(RobolectricTestRunner::class)
class NotificationsActivityTest {
    /**
     * English is stored before any activity is built so that localized text matches the English
     * values the assertions expect.
     */
    private val server = freshServer().also { LanguagePrefManager(RuntimeEnvironment.getApplication()).appLanguage = "en" }
    private val store = signIn(server, "provider")

    @Test
    fun listsThemATapOpensTheChatOrTheOrderAndDeleteRemovesTheRow() {
        // Placing the order already adds one notification, so after the next line the server holds
        // two: the order's and a chat message for the same order id.
        val order = placeOrder(server, store)   // "new_order"
        server.notify(store.id, "new_chat_message", order.id, "Is it ready?")
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        // Waiting for position 1 ensures both rows are bound, since the helper below fails on a
        // row that has none.
        waitUntil { activity.rvRecycle.findViewHolderForAdapterPosition(1) != null }
        // The !! throws if the row at that position is not bound yet, which is why every call sits
        // after a wait.
        fun row(i: Int) = activity.rvRecycle.findViewHolderForAdapterPosition(i)!!.itemView
        // The chat notification, added last, is row 0, so the list shows the later notification
        // first.
        assertEquals("Is it ready?", row(0).findViewById<TextView>(R.id.txv_notification_body).text.toString())

        // nextStartedActivity takes each intent off the queue, so every click is checked against
        // its own intent, and getIntExtra's default of 0 cannot match a real order id.
        for ((i, screen) in listOf(0 to ChatActivity::class.java, 1 to OrderDetailsActivtiy::class.java)) {
            row(i).performClick()
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name to order.id, next.component!!.className to next.getIntExtra("id", 0))
        }

        row(0).findViewById<View>(R.id.btn_notification_delete).performClick()
        // After the delete, both the adapter and the server must be down to the order notification
        // alone.
        waitUntil { activity.rvRecycle.adapter!!.itemCount == 1 }
        assertEquals(listOf("new_order"), server.notifications.map { it.key })
        // The old holder at position 0 may be rebound after the change, so the test waits again
        // before reading it.
        waitUntil { activity.rvRecycle.findViewHolderForAdapterPosition(0) != null }
        row(0).performClick()
        assertEquals(OrderDetailsActivtiy::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRefreshWithNoneLeftEmptiesTheListAndALaterOneHidesTheEmptyPanel() {
        val order = placeOrder(server, store)
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        val list = activity.rvRecycle.adapter!!
        // The first fetch returns just the order notification, since no chat message is added in
        // this test.
        waitUntil { list.itemCount == 1 }
        // a pull to refresh
        fun refresh() = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(activity.swipeRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }

        server.notifications.clear()
        // Firing the SwipeRefreshLayout's stored listener through reflection stands in for a real
        // swipe and makes the screen fetch again.
        refresh()
        // An empty answer must clear the adapter and show the no-items panel.
        waitUntil { activity.layNoItem.visibility == View.VISIBLE }
        assertEquals(0, list.itemCount)
        server.notify(store.id, "new_order", order.id, "A new order")
        refresh()
        // A later non-empty refresh refills the list and must hide that panel again.
        waitUntil { list.itemCount == 1 }
        assertEquals(View.GONE, activity.layNoItem.visibility)
    }

    @Test
    fun aRefusedListShowsTheAnswer() {
        // With the token invalid, the first fetch is refused, and the server's message is toasted
        // as is.
        store.token = "expired"
        Robolectric.buildActivity(NotificationsActivity::class.java).setup()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast())
    }
}
