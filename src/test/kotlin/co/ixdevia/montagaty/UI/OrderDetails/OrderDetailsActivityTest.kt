/*
 * Robolectric tests of the order details screen against a fresh test server, with English as the
 * app language. placedOrder creates a signed-in customer's order from a new store and appends it
 * to the server's orders. The tests then open the screen by id and compare its texts and buttons.
 * An unpaid online order that is on its way shows chat, rating and payment. A cash order still
 * waiting shows none of these. An unknown id shows a snackbar.
 */
package co.ixdevia.montagaty.UI.OrderDetails

import android.content.Intent
import android.view.View
import android.widget.TextView
import co.ixdevia.montagaty.UI.Chat.ChatActivity
import co.ixdevia.montagaty.UI.Payment.OnlinePaymentActivity
import co.ixdevia.montagaty.UI.RateProvider.RateActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_order_details.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shopserver.APP_PERCENTAGE
import shopserver.Order
import shopserver.OrderItem
import shopserver.ShopServer
import shopserver.now

/** A signed-in customer's order of 2 cakes at 20.0 from a store delivering for 10.0, as placed. */
fun placedOrder(server: ShopServer, payment: String): Order {
    val user = signIn(server, "user")
    val store = server.addUser("provider", "0500000002")
    // One order item of 2 units at 20.0 with no additions. The delivery price comes from the store
    // and the coordinates come from the customer. Adding the order to server.orders is what lets
    // the screen fetch it.
    return Order(server.nextId("order"), user.id, store.id, listOf(OrderItem(server.nextId("order_item"), 1, "Cake", null, 2, 20.0, emptyList())),
        store.deliveryPrice, payment, user.lat, user.lng, APP_PERCENTAGE, now()).also { server.orders += it }
}

@RunWith(RobolectricTestRunner::class)
class OrderDetailsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created fresh in setUp before each test, so orders from one test never reach another.
     */
    private lateinit var server: ShopServer

    @Before
    fun setUp() {
        server = freshServer()
        // English is set before any screen opens, so the texts compare against English labels.
        LanguagePrefManager(app).appLanguage = "en"
    }

    private fun open(id: Int) =
        Robolectric.buildActivity(OrderDetailsActivity::class.java, Intent(app, OrderDetailsActivity::class.java).putExtra("id", id)).setup().get()

    @Test
    fun showsTheOrderAndOpensChatOnlinePaymentAndRatingWhileAnUnpaidCreditOrderIsOnItsWay() {
        // The status is changed after placing, on the same object the server holds, so the screen
        // reads it as delegate_on_the_way.
        val order = placedOrder(server, "credit").apply { status = "delegate_on_the_way" }
        val activity = open(order.id)

        waitUntil { activity.rvOrderItems.childCount == 1 }
        assertEquals("Order No. ${order.id}", activity.tvToolbarTitle.text.toString())
        assertEquals("Order status : The representative is on the way", activity.tvOrderStatus.text.toString())
        assertEquals("Payment method : Online payment", activity.tvOrderPaymentType.text.toString())
        assertEquals("Payment status: Unpaid", activity.tvOrderPaymentStatus.text.toString())
        // The total is 2 × 20.0 for the items plus 10.0 for delivery, giving 50.0.
        assertEquals("Total price : 50.0 SAR", activity.total.text.toString())

        // Chat and rating both pass the order's id under the "id" extra.
        for ((button, screen) in listOf(activity.btnChat to ChatActivity::class.java, activity.btnRate to RateActivity::class.java)) {
            button.performClick()
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            assertEquals(order.id, next.getIntExtra("id", 0))
        }
        // Payment passes the id under "orderId" instead, along with the 50.0 total under "amount".
        activity.btnPay.performClick()
        val pay = shadowOf(activity).nextStartedActivity
        assertEquals(OnlinePaymentActivity::class.java.name, pay.component!!.className)
        assertEquals(order.id, pay.getIntExtra("orderId", 0))
        assertEquals(50.0, pay.getDoubleExtra("amount", 0.0), 0.0)
    }

    @Test
    fun aWaitingCashOrderOffersNoActionAndAMissingOrderIsTold() {
        // A cash order left in its initial status must hide chat, payment and rating.
        val activity = open(placedOrder(server, "cash").id)
        waitUntil { activity.tvOrderStatus.text.isNotEmpty() }
        assertEquals("Payment method : Cash on delivery", activity.tvOrderPaymentType.text.toString())
        listOf(activity.btnChat, activity.btnPay, activity.btnRate).forEach { assertEquals(View.GONE, it.visibility) }

        // No order has id 999 on the fresh server, so the screen's only feedback is the snackbar.
        // The wait covers the snackbar's text view not existing until the snackbar is shown.
        val missing = open(999)
        waitUntil { missing.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals("No such order", missing.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }
}
