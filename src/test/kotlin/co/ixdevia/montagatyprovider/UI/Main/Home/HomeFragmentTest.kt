/*
 * Tests the home tab of the provider's main screen against a fake server with a signed-in
 * provider. It covers the slider, the list of new orders, opening an order, reloading on resume,
 * the empty view and error messages. The server, language and sign-in are set up as fields in that
 * order. main is only a controller, so each test can change the server before home() creates the
 * screen.
 */
package co.ixdevia.montagatyprovider.UI.Main.Home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Main.MainActivity
import co.ixdevia.montagatyprovider.UI.OrderDetails.OrderDetailsActivtiy
import co.ixdevia.montagatyprovider.placeOrder
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = freshServer().also { LanguagePrefManager(app).appLanguage = "en" }
    private val store = signIn(server, "provider")

    private val main = Robolectric.buildActivity(MainActivity::class.java)
    /**
     * Creates, starts and resumes the activity, then returns it paired with the home fragment's
     * root view; homeFragment must exist by then or the !! throws.
     */
    private fun home() = main.setup().get().let { it to it.homeFragment!!.requireView() }

    @Test
    fun showsTheSliderAndNewOrdersATapOpensTheOrderAndARejectedOneGoes() {
        // Placed before home(), so the first load already includes this order.
        val order = placeOrder(server, store)
        val (activity, view) = home()
        val list = view.findViewById<RecyclerView>(R.id.rvRecycle)
        // The first row and the slider's adapter are both filled from server answers, so the test
        // waits for both before reading them.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null && view.findViewById<ViewPager>(R.id.slider_view_pager).adapter != null }
        assertEquals(3, view.findViewById<ViewPager>(R.id.slider_view_pager).adapter!!.count)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Huda", row.findViewById<TextView>(R.id.tvClientName).text.toString())
        // The price reads the price label, the amount as a Double (here 95.0) and the currency
        // label, separated by single spaces.
        assertEquals("${app.getString(R.string.price)} 95.0 ${app.getString(R.string.SAR)}", row.findViewById<TextView>(R.id.tvOrderPrice).text.toString())

        row.performClick()
        val details = shadowOf(activity).nextStartedActivity
        // The row opens the details screen with the order's id as the int extra "id"; 0 is only
        // the default used when the extra is missing.
        assertEquals(OrderDetailsActivtiy::class.java.name to order.id, details.component!!.className to details.getIntExtra("id", 0))

        order.status = "provider_rejected"   // rejected there: back here, its row is gone
        // Pausing and resuming makes the fragment load again, this time from a server where the
        // order is no longer new.
        main.pause().resume()
        waitUntil { view.findViewById<View>(R.id.layNoItem).visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun noOrderShowsTheEmptyViewAndARefusalShowsItsMessage() {
        val (activity, view) = home()
        // With no order placed, the first load ends on the empty view.
        waitUntil { view.findViewById<View>(R.id.layNoItem).visibility == View.VISIBLE }
        store.token = "expired"
        main.pause().resume()   // the list reloads on each resume
        // The refusal's message is shown in a snackbar, read here through its text view id.
        waitUntil { activity.findViewById<TextView>(R.id.snackbar_text)?.text == "Unauthenticated" }
    }

    @Test
    fun aSliderAnswerAfterTheScreenWentIsDropped() {
        // setup starts the screen's requests and destroy ends the screen, all before the lock on
        // server is released.
        synchronized(server) {   // the server answers once the screen is gone
            main.setup().pause().stop().destroy()
        }
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }   // the slider's answer came
    }

    @Test
    fun anErrorPageShowsAGeneralError() {
        val (activity, _) = home()
        // Raw HTML, not JSON, is handed to the error callback and must turn into the generic
        // server_error text.
        activity.homeFragment!!.onResponseError("<html><body>Bad Gateway</body></html>")
        waitUntil { activity.findViewById<TextView>(R.id.snackbar_text) != null }
        assertEquals(app.getString(R.string.server_error), activity.findViewById<TextView>(R.id.snackbar_text).text.toString())
    }
}
