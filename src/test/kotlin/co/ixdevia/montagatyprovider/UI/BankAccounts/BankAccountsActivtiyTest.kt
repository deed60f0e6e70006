/*
 * Checks BankAccountsActivtiy against a test server. The list shows the server's bank accounts.
 * Tapping a row opens RechargeWalletActivity with the bank name. "Pay now" opens a dialog that
 * starts PaymentActivity only when an amount is entered. The last two tests load the screen, show
 * its progress dialog, then feed a refusal or a network failure, and expect the dialog to be
 * hidden.
 */
package co.ixdevia.montagatyprovider.UI.BankAccounts

import android.widget.Button
import android.widget.EditText
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.RechargeWallet.RechargeWalletActivity
import co.ixdevia.montgatyprovider.UI.MyWallet.PaymentActivity
import kotlinx.android.synthetic.main.activity_bank_accounts.*
import kotlinx.android.synthetic.main.item_bank_account.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BankAccountsActivtiyTest {
    @Test
    fun listsTheAdminAccountsARowOpensTransferAndPayNowAsksAnAmount() {
        val server = freshServer()
        signIn(server, "provider")
        val activity = Robolectric.buildActivity(BankAccountsActivtiy::class.java).setup().get()

        // It waits until there is one row per server account. Checking only for some rows could
        // pass before the list is complete.
        waitUntil { activity.rvRecycle.childCount == server.bankAccounts.size }
        val row = activity.rvRecycle.getChildAt(0)
        // The expected values are those of the test server's first bank account.
        assertEquals(listOf("Al Rajhi Bank", "Home Shop Co.", "SA0380000000608010167519"),
            listOf(row.tvAccountBank, row.tvAccountName, row.tvAccountNumber).map { it.text.toString() })
        row.rlBank.performClick()
        // Each nextStartedActivity call removes the intent it returns, so the null check after the
        // dialog sees only what the dialog itself started.
        val transfer = shadowOf(activity).nextStartedActivity
        assertEquals(RechargeWalletActivity::class.java.name, transfer.component!!.className)
        assertEquals("Al Rajhi Bank", transfer.getStringExtra("name"))

        activity.pay_now.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog confirm button is clicked with the amount field still empty.
        dialog.findViewById<Button>(R.id.confirm).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)   // an empty amount is refused
        dialog.findViewById<EditText>(R.id.value).setText("50")
        dialog.findViewById<Button>(R.id.confirm).performClick()
        val payment = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, payment.component!!.className)
        // The amount is passed on as the string that was typed.
        assertEquals("50", payment.getStringExtra("value"))
    }

    /** The screen with its accounts shown, then waiting on another request. */
    private fun loaded() = signIn(freshServer(), "provider").let { Robolectric.buildActivity(BankAccountsActivtiy::class.java).setup().get() }
        .also { waitUntil { it.rvRecycle.childCount > 0 }; it.showProgress() }

    @Test
    fun aRefusalHidesTheProgressAndShowsItsMessage() {
        val activity = loaded()
        // A JSON body with status "false" puts its message field in a toast.
        activity.onResponseError("{\"status\":\"false\",\"message\":\"Try later\"}")
        // showProgress in loaded() made the progress dialog the latest one, so this is the dialog
        // that must now be hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Try later", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aNetworkFailureHidesTheProgress() {
        val activity = loaded()
        // There is no body here, just the thrown exception, and the progress must still be hidden.
        activity.onResponseFailure(IOException("timeout"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
