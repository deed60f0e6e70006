/*
 * Checks the orders tab of the provider's main screen. It lists only orders the provider has
 * accepted, opens one on tap, drops it once finished and shows prices in its own format. Orders
 * are placed on a fake server before the screen is built, and reloads are started by pausing and
 * resuming the activity. Other tests cover answers that arrive after the screen is destroyed, an
 * HTML error page, and a rebound row that must clear its old price.
 */
package co.ixdevia.montagatyprovider.UI.Main.Orders

import android.view.View
import android.widget.TextView
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Main.MainActivity
import co.ixdevia.montagatyprovider.UI.OrderDetails.OrderDetailsActivtiy
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListModel
import co.ixdevia.montagatyprovider.placeOrder
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import kotlinx.android.synthetic.main.activity_main_provider.*
import kotlinx.android.synthetic.main.fragment_my_orders_pr.*
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrdersFragmentTest {
    @Test
    fun listsTheRunningOrdersOnlyATapOpensOneAndAFinishedOneGoes() {
        val server = freshServer().also { LanguagePrefManager(RuntimeEnvironment.getApplication()).appLanguage = "en" }
        val store = signIn(server, "provider")
        placeOrder(server, store)   // still new: not listed here
        // A second order, for the first user of type "user" and moved to provider_accepted, is the
        // only one expected in the list.
        val running = placeOrder(server, store, server.users.first { it.type == "user" }).apply { status = "provider_accepted" }
        val main = Robolectric.buildActivity(MainActivity::class.java)
        val activity = main.setup().get()
        activity.bottomNavigation.selectedItemId = R.id.navigation_orders
        val fragment = activity.ordersFragment!!

        // Rows exist only once the server's answer is bound, so the test waits for position 0.
        waitUntil { fragment.rvRecycle.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, fragment.rvRecycle.adapter!!.itemCount)
        val row = fragment.rvRecycle.findViewHolderForAdapterPosition(0)!!.itemView
        // The status is shown as the raw server value, not as a translated label.
        assertEquals("provider_accepted", row.findViewById<TextView>(R.id.tvOrderStatus).text.toString())
        // Unlike the home tab, this price has no price label: the amount then the currency, as in
        // 95.0 SAR.
        assertEquals("95.0 ${activity.getString(R.string.SAR)}", row.findViewById<TextView>(R.id.price).text.toString())
        row.performClick()
        val details = shadowOf(activity).nextStartedActivity
        // Tapping opens the details screen with the running order's id, not the new order's id.
        assertEquals(OrderDetailsActivtiy::class.java.name to running.id, details.component!!.className to details.getIntExtra("id", 0))

        running.status = "finished"   // no longer running: back here, its row is gone
        main.pause().resume()   // the list reloads on each resume
        waitUntil { fragment.layNoItem.visibility == View.VISIBLE }
        assertEquals(0, fragment.rvRecycle.adapter!!.itemCount)
    }

    @Test
    fun anEarlierResumesAnswerAfterTheScreenWentIsDropped() {
        val server = freshServer()
        signIn(server, "provider")
        synchronized(server) {   // the server answers once the screen is gone
            // Two loads start here, one from each resume, and the screen is destroyed before
            // either can be answered.
            Robolectric.buildActivity(MainActivity::class.java).setup().pause().resume().pause().stop().destroy()
        }
        // The test ends only when OkHttp's dispatcher has no call left running, that is, after
        // both answers have reached the destroyed screen.
        waitUntil { (RetroWeb.client.callFactory() as OkHttpClient).dispatcher.runningCallsCount() == 0 }
    }

    @Test
    fun anErrorPageShowsAGeneralError() {
        signIn(freshServer(), "provider")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The callback is handed HTML rather than JSON, and the snackbar must show server_error.
        activity.ordersFragment!!.onResponseError("<html><body>Bad Gateway</body></html>")
        waitUntil { activity.findViewById<TextView>(R.id.snackbar_text)?.text == activity.getString(R.string.server_error) }
    }

    @Test
    fun aRowBoundAgainToAnOrderWithoutAPriceShowsNone() {
        val server = freshServer()
        val store = signIn(server, "provider")
        // One accepted order gives the list a bound row with a price before that row is bound
        // again.
        placeOrder(server, store).status = "provider_accepted"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.bottomNavigation.selectedItemId = R.id.navigation_orders
        val list = activity.ordersFragment!!.rvRecycle
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }

        (list.adapter as CurrentOrdersAdapter).updateAll(listOf(OrderListModel().apply { username = "Ali" }))
        // updateAll replaces the data with a model that has only a user name. Waiting for "Ali"
        // confirms that row 0 has been bound again.
        waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvClientName)?.text == "Ali" }
        // The price field must be empty, so the earlier 95.0 SAR does not stay on the reused row.
        assertEquals("", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.price).text.toString())
    }
}
