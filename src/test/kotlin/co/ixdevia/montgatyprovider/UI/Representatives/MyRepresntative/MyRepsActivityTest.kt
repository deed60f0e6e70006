/*
 * Drives MyRepsActivity under Robolectric against a server object that the test fills and changes
 * directly. JUnit makes a new instance for each test, so each test gets its own server, a
 * signed-in provider and the rep Ali (id 1). The first test checks the list, the edit intent, and
 * two deletes: one refused and one accepted. The second test assigns an order to a rep, first
 * while the store has not accepted it and then after it has. Each step that depends on a server
 * answer is followed by waitUntil on what the screen or the server then shows.
 */
package co.ixdevia.montgatyprovider.UI.Representatives.MyRepresntative

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montgatyprovider.UI.Representatives.AddRepresntative.AddRepresentativeActivity
import kotlinx.android.synthetic.main.activity_my_reps.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import shopserver.Order
import shopserver.OrderItem
import shopserver.Rep
import shopserver.now

@RunWith(RobolectricTestRunner::class)
class MyRepsActivityTest {
    /**
     * These initialisers run in order: the provider must exist before Ali, whose owner is
     * provider.id.
     */
    private val server = freshServer()
    private val provider = signIn(server, "provider")
    private val ali = Rep(1, provider.id, "Ali", "0511111111", null, now()).also { server.reps += it }
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Waits until the list has one child per server rep, so a test must add its reps to the server
     * before calling start.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(MyRepsActivity::class.java, intent).setup().get()
        .also { waitUntil { it.recyclerView.childCount == server.reps.size } }

    @Test
    fun listsMyRepsEditsOneAndDeletesOne() {
        server.reps += Rep(2, provider.id, "Omar", "0522222222", null, now())
        val activity = start(Intent(app, MyRepsActivity::class.java))
        assertEquals(View.GONE, activity.lay_no_data.visibility)
        // The first row is expected to be Ali, the rep added first.
        val row = activity.recyclerView.getChildAt(0)
        assertEquals("Ali", row.findViewById<TextView>(R.id.name).text.toString())

        row.findViewById<View>(R.id.edit).performClick()
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(AddRepresentativeActivity::class.java.name, edit.component!!.className)
        // The edit screen gets the rep's id, name and mobile as extras.
        assertEquals(listOf(1, "Ali", "0511111111"), listOf(edit.getIntExtra("rep_id", 0), edit.getStringExtra("name"), edit.getStringExtra("mobile")))

        server.reps -= ali   // gone on the server: its delete is refused and the row stays
        // `row` is still Ali's row.
        row.findViewById<View>(R.id.delete).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("No such representative") == true }
        // Both reps are still in the adapter after the refused delete.
        assertEquals(2, activity.recyclerView.adapter!!.itemCount)
        // Row 1 is Omar, who still exists on the server. After the delete, the server has no reps
        // and the adapter keeps only Ali.
        activity.recyclerView.getChildAt(1).findViewById<View>(R.id.delete).performClick()
        waitUntil { server.reps.isEmpty() && activity.recyclerView.adapter!!.itemCount == 1 }
    }

    @Test
    fun choosingARepAssignsTheOrderAndReturnsThePhoneAndSummary() {
        // The expected total in the message is 70.0, which is 2 × 30.0 for the Cake item plus the
        // order's 10.0.
        val customer = server.addUser("user", "0533333333")
        val order = Order(7, customer.id, provider.id, listOf(OrderItem(1, 1, "Cake", null, 2, 30.0, emptyList())),
            10.0, "cash", "24.7", "46.6", 10, now()).also { server.orders += it }
        val intent = Intent(app, MyRepsActivity::class.java).putExtra("order_id", 7).putExtra("payment_method", "cash")
            .putExtra("payment_status", "0").putExtra("lat", 24.7).putExtra("lng", 46.6)
        val activity = start(intent)
        // Each call clicks the first row's choose button and then the positive button of the
        // newest dialog, so every call opens and answers a new dialog.
        val choose = { activity.recyclerView.getChildAt(0).findViewById<View>(R.id.choose).performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick() }

        choose()   // the order is still waiting for the store: the assignment is refused
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("can't be changed") == true }
        // A refused assignment leaves the screen open.
        assertFalse(activity.isFinishing)

        // This is the same object held in server.orders, so changing it changes the server's
        // state.
        order.status = "provider_accepted"
        choose()
        waitUntil { activity.isFinishing }
        // The order's driverId is the chosen rep's id.
        assertEquals(listOf("provider_assigned_to_driver", ali.id), listOf(order.status, order.driverId))
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(result.getBooleanExtra("result", false))
        assertEquals("0511111111", result.getStringExtra("phone"))
        val message = result.getStringExtra("message")!!
        // The message is passed as the failure text, so a failure shows what was returned.
        assertTrue(message, listOf("7", customer.mobile, "24.7,46.6", "cash", "70.0", "Cake").all { it in message })
    }
}
