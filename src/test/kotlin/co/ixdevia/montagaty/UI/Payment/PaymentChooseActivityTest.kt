/*
 * Robolectric tests of the payment method screen against a fresh test server, in Arabic. confirm
 * opens the screen with an intent and presses confirm. openedOrder waits for the screen to finish
 * and returns the id of the order-details screen it started. Without change mode, the screen
 * places the signed-in customer's cart as a cash order. In change mode, it switches an existing
 * order's payment type.
 */
package co.ixdevia.montagaty.UI.Payment

import android.content.Intent
import co.ixdevia.montagaty.UI.OrderDetails.OrderDetailsActivity
import co.ixdevia.montagaty.UI.OrderDetails.placedOrder
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.CartLine
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class PaymentChooseActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ShopServer

    @Before
    fun setUp() {
        server = freshServer()
        LanguagePrefManager(app).appLanguage = "ar"
    }

    /**
     * Presses confirm straight after setup, with the default method selection; the tests expect
     * that selection to give "cash".
     */
    private fun confirm(intent: Intent): PaymentChooseActivity {
        val activity = Robolectric.buildActivity(PaymentChooseActivity::class.java, intent).setup().get()
        activity.findViewById<android.view.View>(co.ixdevia.montagaty.R.id.confirm_button).performClick()
        return activity
    }

    /** The id of the order whose details the screen opens as it closes. */
    private fun openedOrder(activity: PaymentChooseActivity): Int {
        // The screen finishes only after its request succeeds, so waiting for isFinishing also
        // waits for the server.
        waitUntil { activity.isFinishing }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OrderDetailsActivity::class.java.name, next.component!!.className)
        return next.getIntExtra("id", 0)
    }

    @Test
    fun placesTheCartAsACashOrderOrTellsTheCartIsEmpty() {
        val user = signIn(server, "user")
        val intent = Intent(app, PaymentChooseActivity::class.java).putExtra("amount", 50.0)
        // With an empty cart, confirm shows a toast containing the empty-cart text and leaves the
        // screen open.
        val empty = confirm(intent)
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("Your cart is empty") == true }
        assertTrue(!empty.isFinishing)

        val store = server.addUser("provider", "0500000002")
        val cake = server.addProduct(store, server.categories[0].id, "Cake", 20.0)
        // A line of 2 cakes with no additions, added directly to the server's cart for this
        // customer.
        server.cart += CartLine(server.nextId("cart"), user.id, cake.id, 2, emptyList())
        // Reuses the same intent; the only change since the first try is the cart.
        val opened = openedOrder(confirm(intent))
        // The new order must be the only one on the server, and its id is what the details screen
        // receives.
        assertEquals(server.orders.single().id, opened)
        assertEquals("cash", server.orders.single().paymentType)
    }

    @Test
    fun changesThePaymentOfAnOrderInChangeMode() {
        val order = placedOrder(server, "credit")
        // In change mode the order comes from "order_id". Confirming must reopen that same order's
        // details and switch its payment type from credit to cash.
        val activity = confirm(Intent(app, PaymentChooseActivity::class.java).putExtra("change", true).putExtra("order_id", order.id))
        assertEquals(order.id, openedOrder(activity))
        assertEquals("cash", order.paymentType)
    }
}
