/*
 * Checks the card payment screen: confirming starts a checkout activity for a result, and the
 * screen then asks the server about the payment status. The wallet grows only when the server
 * reports the checkout as paid. pay runs one full round trip and lets a test change the server
 * between the start of the checkout and its answer. The amount comes from the "value" extra.
 */
package co.ixdevia.montgatyprovider.UI.MyWallet

import android.content.Intent
import android.widget.Button
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.MyWallet.MyWalletActivity
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentActivityTest {
    private val server = freshServer()
    private val provider = signIn(server, "provider")
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The value "50" is what the wallet must gain on a paid checkout.
     */
    private val activity = Robolectric.buildActivity(PaymentActivity::class.java,
        Intent(app, PaymentActivity::class.java).putExtra("value", "50")).setup().get()

    /** Confirms Mada, runs the checkout the screen starts and hands its answer back to the screen. */
    private fun pay(beforeCheckout: () -> Unit = {}) {
        activity.findViewById<Button>(R.id.confirm_button).performClick()
        // The checkout starts only after the server answers, so the test waits for the started
        // intent.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        beforeCheckout()
        // The same start is also listed among plain started activities, so it is drained there
        // too, leaving later checks to see only what comes after.
        val started = shadowOf(activity).nextStartedActivityForResult.also { shadowOf(activity).nextStartedActivity }
        // The checkout activity is actually built from the started intent, and its own result code
        // and data are handed back.
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, started.intent).setup().get()
        shadowOf(activity).receiveResult(started.intent, shadowOf(checkout).resultCode, shadowOf(checkout).resultIntent)
    }

    @Test
    fun anUnpaidCheckoutOrStatusAddsNothingAndOnlyAPaidStatusAddsTheValue() {
        pay()
        // The first checkout is not answered as paid, so the server records one checkout and adds
        // nothing.
        assertEquals("Payment is not available", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1, 0.0), listOf(server.checkouts.size, provider.wallet))

        CheckoutActivity.answerPaid(app)
        // This time the checkout reports paid, but the server status is still unpaid, so the
        // screen refuses and the wallet stays at 0.
        pay()
        waitUntil { ShadowToast.getTextOfLatestToast() == "The payment is not completed" }
        assertEquals(0.0, provider.wallet, 0.0)

        // Marking the server's checkout as paid before the answer arrives lets the status check
        // pass, adding 50 and opening the wallet screen.
        pay { server.markPaid() }
        waitUntil { provider.wallet == 50.0 }
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MyWalletActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
