/*
 * Checks the provider's wallet screen against a fake server. It covers the balance and transaction
 * list after one ledger entry, and the buttons for recharge, withdraw and withdraw requests. It
 * also checks how a refused request and an HTML error page are reported. The server and signed-in
 * provider are fields, so each test can change them before building the activity.
 */
package co.ixdevia.montagatyprovider.UI.MyWallet

import android.widget.TextView
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.ERROR_PAGE
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.BankAccounts.BankAccountsActivtiy
import co.ixdevia.montagatyprovider.snackbarText
import co.ixdevia.montgatyprovider.UI.MyWallet.withdraw.WithdrawProcessActivity
import kotlinx.android.synthetic.main.activity_my_wallet.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.ledger

@RunWith(RobolectricTestRunner::class)
class MyWalletActivityTest {
    private val server = freshServer()
    private val provider = signIn(server, "provider")

    @Test
    fun showsBalanceAndTransactionsAndOpensRechargeWithdrawAndRequests() {
        // One credit of 150.0 of type addfrommanagement, with "Gift" and a second message text; it
        // makes both the balance and the only transaction row.
        server.ledger(provider, 150.0, "addfrommanagement", "Gift", "هدية")
        val activity = Robolectric.buildActivity(MyWalletActivity::class.java).setup().get()

        // The row and the balance both come from the server, so the test waits for both;
        // childCount counts row views, not adapter items.
        waitUntil { activity.process_recycler.childCount == 1 && activity.tvWallet.text.isNotEmpty() }
        assertEquals("150.0 SAR", activity.tvWallet.text.toString())
        val row = activity.process_recycler.getChildAt(0)
        // The row shows the server's createdAt split at its space, date first and time second; the
        // destructuring needs at least two parts.
        val (date, time) = server.transactions[0].createdAt.split(" ")
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        // The type shows the translated add_from_management label, not the raw server value.
        assertEquals(listOf(activity.getString(R.string.add_from_management), "Gift", date, time),
            listOf(text(R.id.trans_type), text(R.id.trans_message), text(R.id.transaction_date), text(R.id.transaction_time)))

        val shadow = shadowOf(activity)
        activity.btnRecharge.performClick()
        assertEquals(BankAccountsActivtiy::class.java.name, shadow.nextStartedActivity.component!!.className)
        activity.withdraw.performClick()
        // The withdraw screen gets the shown balance as the double extra "balance", compared
        // exactly with a delta of 0.0.
        assertEquals(150.0, shadow.nextStartedActivity.getDoubleExtra("balance", 0.0), 0.0)
        activity.withdraws_orders.performClick()
        assertEquals(WithdrawProcessActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
    }

    @Test
    fun aRefusedTransactionsCallIsToasted() {
        // An expired token makes the server refuse the transactions call; this screen reports the
        // refusal in a toast, not a snackbar.
        provider.token = "expired"
        Robolectric.buildActivity(MyWalletActivity::class.java).setup()
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("Unauthenticated") == true }
    }

    @Test
    fun anErrorPageShowsAGeneralError() {
        val activity = Robolectric.buildActivity(MyWalletActivity::class.java).setup().get()
        // ERROR_PAGE goes straight to the error callback, which shows server_error in a snackbar.
        activity.onResponseError(ERROR_PAGE)
        assertEquals(activity.getString(R.string.server_error), snackbarText(activity))
    }
}
