/*
 * Checks the order-details screen through a full order lifecycle against an in-process server:
 * showing the order, accepting, starting delivery, opening chat, and handing the order to a
 * representative. It also covers rejection and refusals. The activity is started through the same
 * static starter the orders list uses, and the helpers handle dialogs and snackbars. confirm
 * clicks a button, answers its AlertDialog and drains the main looper. snackbar and exitAction
 * read the snackbar views that the screen attaches to its window.
 */
package co.ixdevia.montagatyprovider.UI.OrderDetails

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Chat.ChatActivity
import co.ixdevia.montagatyprovider.placeOrder
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montgatyprovider.UI.Representatives.MyRepresntative.MyRepsActivity
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.synthetic.main.activity_order_details_provider.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class OrderDetailsActivtiyTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = freshServer().also { LanguagePrefManager(app).appLanguage = "en" }
    private val store = signIn(server, "provider")
    /**
     * The order is placed before the activity field initializes, because Kotlin runs property
     * initializers in declaration order.
     */
    private val order = placeOrder(server, store)

    /** Opened as the new-orders list opens it. */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .let { OrderDetailsActivtiy.startActivity(it, order.id); shadowOf(it).nextStartedActivity }
        .let { Robolectric.buildActivity(OrderDetailsActivtiy::class.java, it).setup().get() }

    /**
     * Every state-changing button first asks for confirmation, so the test presses the latest
     * dialog's positive button and then idles the looper to run the posted work.
     */
    private fun confirm(button: View) {
        button.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Returns null while no snackbar is shown, so it can be polled until the expected text
     * appears.
     */
    private fun snackbar() = activity.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

    /**
     * Walks the view tree depth-first and lazily, yielding the view itself and then each child's
     * subtree, so firstOrNull stops at the first match.
     */
    private fun views(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** The "exit" action of the reject's snackbar. */
    private fun exitAction() = views(activity.window.decorView).firstOrNull { it.id == R.id.snackbar_action && (it as TextView).text.toString() == "\u062e\u0631\u0648\u062c" }

    @Test
    fun showsTheOrderAcceptsStartsChatsAndSendsItToARepresentative() {
        // The items list fills only after the order is fetched, so everything below waits on its
        // first row.
        waitUntil { activity.rvOrderItems.findViewHolderForAdapterPosition(0) != null }
        assertEquals("${app.getString(R.string.order_num)} ${order.id}", activity.tvToolbarTitle.text.toString())
        val item = activity.rvOrderItems.findViewHolderForAdapterPosition(0)!!.itemView
        // The first item row shows the product name, count and price text.
        assertEquals(listOf("Kunafa", "2X", "85"), listOf(R.id.tvProductName, R.id.tvProductCount, R.id.tvItemPrice).map { item.findViewById<TextView>(it).text.toString() })
        // Each item has a nested additions list, and it is bound separately from its parent row.
        waitUntil { item.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvAdditions).findViewHolderForAdapterPosition(0) != null }
        assertEquals("Huda", activity.tvClientName.text.toString())
        assertEquals("${app.getString(R.string.payment_method)} : ${app.getString(R.string.cash)}", activity.tvOrderPaymentType.text.toString())
        assertEquals("${app.getString(R.string.order_status)} : ${app.getString(R.string.client_waiting)}", activity.tvOrderStatus.text.toString())
        // The map gets exactly two markers, and the second has the coordinates that are later sent
        // to the representatives screen as lat and lng.
        assertEquals(listOf(LatLng(24.7136, 46.6753), LatLng(21.5433, 39.1728)), activity.mMap.markers.map { it.position })

        // Accepting moves the server order to provider_accepted and shows the running-order panel.
        confirm(activity.btnAcceptOrder)
        waitUntil { order.status == "provider_accepted" && activity.linRunningOrder.visibility == View.VISIBLE }
        // Starting delivery moves the order to delegate_on_the_way and hides its own button.
        confirm(activity.btnStartDelivering)
        waitUntil { order.status == "delegate_on_the_way" && activity.btnStartDelivering.visibility == View.GONE }

        activity.btnChat.performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name to order.id, chat.component!!.className to chat.getIntExtra("id", 0))

        // The representatives screen is opened for a result with request code 7000, carrying the
        // order id, the localized payment texts and the delivery coordinates.
        activity.assignToRep.performClick()
        val reps = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MyRepsActivity::class.java.name to 7000, reps.intent.component!!.className to reps.requestCode)
        assertEquals(listOf<Any>(order.id, app.getString(R.string.cash), app.getString(R.string.unpaid), 21.5433, 39.1728),
            reps.intent.extras!!.run { listOf(getInt("order_id"), getString("payment_method")!!, getString("payment_status")!!, getDouble("lat"), getDouble("lng")) })
        // Handing back an OK result with result true, a phone and a message makes the screen start
        // a view intent whose query holds the phone and the message, with its space encoded as
        // %20.
        shadowOf(activity).receiveResult(reps.intent, Activity.RESULT_OK,
            Intent().putExtra("result", true).putExtra("phone", "966500000009").putExtra("message", "Order 1"))
        assertEquals("https://api.whatsapp.com/send?phone=966500000009&text=Order%201", shadowOf(activity).nextStartedActivity.data.toString())
    }

    @Test
    fun rejectingClosesOnTheSnackbarActionAndARefusalShowsItsMessage() {
        waitUntil { activity.linNewOrder.visibility == View.VISIBLE }
        // Changing the status on the server makes the accept request fail, and the server's
        // refusal text is shown in a snackbar.
        order.status = "provider_rejected"   // rejected meanwhile (another device)
        confirm(activity.btnAcceptOrder)
        waitUntil { snackbar() == "The order is provider_rejected: it can't be changed so" }

        // The status is reset so that the reject request succeeds.
        order.status = "client_waiting"
        confirm(activity.btnRefuseOrder)
        waitUntil { exitAction() != null }   // the reject's own snackbar, not the refusal's still leaving
        // The reject's snackbar action finishes the activity.
        exitAction()!!.performClick()
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun anErrorPageShowsAGeneralError() {
        waitUntil { activity.linNewOrder.visibility == View.VISIBLE }
        // An HTML body instead of JSON is reported with the general server_error string, not with
        // the body itself.
        activity.onResponseError("<html><body>Bad Gateway</body></html>")
        waitUntil { snackbar() == app.getString(R.string.server_error) }
    }
}
