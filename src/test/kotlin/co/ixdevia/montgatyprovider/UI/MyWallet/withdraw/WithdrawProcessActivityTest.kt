/*
 * Checks the withdraw history screen, which lists the provider's requests from the server and lets
 * a pending one be cancelled. A row shows the stored timestamp split into date and time, and its
 * status after the localized prefix. Cancelling updates the row in place and hides its delete
 * button. A refused list fetch is toasted.
 */
package co.ixdevia.montgatyprovider.UI.MyWallet.withdraw

import android.view.View
import android.widget.TextView
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.R
import kotlinx.android.synthetic.main.activity_withdraw_process.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import shopserver.Withdraw

@RunWith(RobolectricTestRunner::class)
class WithdrawProcessActivityTest {
    private val server = freshServer()
    private val provider = signIn(server, "provider")

    @Test
    fun listsTheRequestsAndCancelsOne() {
        // The request is seeded before the activity is built, since the list is fetched only once
        // at start.
        server.withdraws += Withdraw(1, provider.id, 40.0, "2021-05-03 14:20:00")
        val activity = Robolectric.buildActivity(WithdrawProcessActivity::class.java).setup().get()

        waitUntil { activity.process_recycler.childCount == 1 }
        val row = activity.process_recycler.getChildAt(0)
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        val status = activity.getString(R.string.status)
        // The timestamp is split at the space into its date and time parts, and the status text is
        // the prefix followed by the raw status with no separator.
        assertEquals(listOf("2021-05-03", "14:20:00", status + "pending"),
            listOf(text(R.id.transaction_date), text(R.id.transaction_time), text(R.id.status)))

        row.findViewById<View>(R.id.delete).performClick()
        // Cancelling changes the stored request's status rather than removing it.
        waitUntil { server.withdraws[0].status == "cancelled" }
        assertEquals(status + "cancelled", text(R.id.status))
        // The same row view is updated in place, and a cancelled request has no delete button.
        assertEquals(View.GONE, row.findViewById<View>(R.id.delete).visibility)
    }

    @Test
    fun aRefusedListIsToasted() {
        provider.token = "expired"
        Robolectric.buildActivity(WithdrawProcessActivity::class.java).setup()
        // contains is used because the toast may carry more than the server's refusal word.
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("Unauthenticated") == true }
    }
}
