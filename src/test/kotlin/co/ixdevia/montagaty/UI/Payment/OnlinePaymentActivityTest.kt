/*
 * Robolectric tests of the online payment screen against a fresh test server, in Arabic. setUp
 * places an unpaid credit order and opens the screen with that order's id and an amount of 50.0.
 * payWith picks a card brand, confirms and runs the CheckoutActivity that the screen started. It
 * then feeds that activity's result back to the screen. The outcome depends on two switches:
 * CheckoutActivity.answerPaid and server.markPaid.
 */
package co.ixdevia.montagaty.UI.Payment

import android.content.Intent
import android.view.View
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.UI.OrderDetails.placedOrder
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.waitUntil
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity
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
import shopserver.Order
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class OnlinePaymentActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ShopServer
    private lateinit var order: Order
    /**
     * Built in setUp for every test, so each test starts from a screen for its own new order.
     */
    private lateinit var activity: OnlinePaymentActivity

    @Before
    fun setUp() {
        server = freshServer()
        LanguagePrefManager(app).appLanguage = "ar"
        order = placedOrder(server, "credit")
        // The screen receives the order under "orderId" and the sum under "amount".
        val intent = Intent(app, OnlinePaymentActivity::class.java).putExtra("orderId", order.id).putExtra("amount", 50.0)
        activity = Robolectric.buildActivity(OnlinePaymentActivity::class.java, intent).setup().get()
    }

    /** Confirms with the brand [brand], goes through the checkout screen and hands its answer back. */
    private fun payWith(brand: Int, markPaid: Boolean = false) {
        activity.findViewById<View>(brand).performClick()
        activity.findViewById<View>(R.id.confirm_button).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // With markPaid, the server is marked paid after the checkout request and before the
        // checkout screen runs. Without it, the payment status stays unpaid.
        if (markPaid) server.markPaid()
        // startActivityForResult is recorded in both the for-result queue and the plain started
        // queue. Draining both keeps the later peekNextStartedActivity wait from seeing the
        // checkout intent.
        val started = shadowOf(activity).nextStartedActivityForResult.also { shadowOf(activity).nextStartedActivity }
        // Runs CheckoutActivity on the intent the screen sent; its result code and data are what
        // receiveResult hands back.
        val checkout = shadowOf(Robolectric.buildActivity(CheckoutActivity::class.java, started.intent).setup().get())
        shadowOf(activity).receiveResult(started.intent, checkout.resultCode, checkout.resultIntent)
    }

    @Test
    fun aPaidMadaPaymentPaysTheOrderAndGoesHome() {
        // answerPaid is set before payWith, so the checkout screen answers with a paid result.
        CheckoutActivity.answerPaid(app)
        payWith(R.id.mada, markPaid = true)
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(order.paid)
        // Exactly one checkout must be recorded, for the 50.0 taken from the intent.
        assertEquals(50.0, server.checkouts.single().amount, 0.0)
    }

    @Test
    fun anUnpaidCheckoutIsToldAndAnUnpaidStatusOffersToChangeTheMethod() {
        // Without answerPaid, the checkout answer is not paid, and the screen only shows a toast.
        payWith(R.id.visa)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Payment is not available" }

        // Now the checkout answers paid, but the server was not marked paid. The screen then
        // starts ChangeMethodActivity, whose change button reopens method choice in change mode
        // for this order.
        CheckoutActivity.answerPaid(app)
        payWith(R.id.visa)
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val change = Robolectric.buildActivity(ChangeMethodActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        change.findViewById<View>(R.id.change).performClick()
        val choose = shadowOf(change).nextStartedActivity
        assertEquals(PaymentChooseActivity::class.java.name, choose.component!!.className)
        assertTrue(choose.getBooleanExtra("change", false))
        assertEquals(order.id, choose.getIntExtra("order_id", 0))
    }
}
