/*
 * Checks the withdraw screen, which shows the balance passed in its intent and validates the form
 * before sending. It refuses empty fields, amounts above the balance, and input that is not a
 * number, and it sends nothing in any of those cases. A valid request clears the amount field,
 * toasts the server's message and leaves one withdraw record on the server.
 */
package co.ixdevia.montgatyprovider.UI.MyWallet.withdraw

import android.content.Intent
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.R
import kotlinx.android.synthetic.main.activity_withdraw.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WithdrawActivityTest {
    @Test
    fun sendsAnAmountUpToTheBalanceAndRefusesMoreOrAnEmptyField() {
        val server = freshServer()
        // The server wallet and the "balance" extra are both 100, so the screen's check and the
        // server agree.
        val provider = signIn(server, "provider").apply { wallet = 100.0 }
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, WithdrawActivity::class.java).putExtra("balance", 100.0)
        val activity = Robolectric.buildActivity(WithdrawActivity::class.java, intent).setup().get()
        assertEquals("Current balance: 100.0 SAR", activity.current_balance.text.toString())

        activity.send.performClick()
        // With all fields empty, the same fill_empty toast is shown.
        assertEquals(activity.getString(R.string.fill_empty), ShadowToast.getTextOfLatestToast())
        activity.bank.setText("Al Rajhi Bank")
        activity.acc_num.setText("123456")
        activity.phone.setText("0500000009")
        activity.amount.setText("150")
        activity.send.performClick()
        // 150 is above the 100 balance, so the request is refused on the device and nothing
        // reaches the server.
        assertEquals(activity.getString(R.string.your_balance_is_not_enough), ShadowToast.getTextOfLatestToast())
        assertTrue(server.withdraws.isEmpty())
        // A lone dot counts as an empty amount and gets the fill_empty toast rather than a parse
        // failure.
        activity.amount.setText(".")
        activity.send.performClick()
        assertEquals(activity.getString(R.string.fill_empty), ShadowToast.getTextOfLatestToast())

        activity.amount.setText("60")
        activity.send.performClick()
        // A sent request clears the amount field, which is what the test waits for.
        waitUntil { activity.amount.text.isEmpty() }
        assertEquals("Your withdraw request is sent", ShadowToast.getTextOfLatestToast())
        // The amount reaches the server as 60.0 for this provider, and as the only record.
        assertEquals(listOf(provider.id to 60.0), server.withdraws.map { it.providerId to it.amount })
    }
}
