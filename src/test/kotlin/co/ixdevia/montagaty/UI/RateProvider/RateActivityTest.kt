/*
 * Drives RateActivity against a cash order placed on a freshServer and checks both outcomes of
 * tapping btnRate with four stars. The first tap is refused while the order still has its initial
 * status, and a snackbar shows why. Then the test moves the server's order record on, and the same
 * screen, with the same rating still set, starts MainActivity and writes the status and rate onto
 * that record.
 */
package co.ixdevia.montagaty.UI.RateProvider

import android.content.Intent
import android.widget.TextView
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.UI.OrderDetails.placedOrder
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_rate_provider.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RateActivityTest {
    @Test
    fun confirmsReceiptWithTheStarsOnceTheOrderIsOnItsWayOrTellsWhyNot() {
        val server = freshServer()
        val app = RuntimeEnvironment.getApplication()
        LanguagePrefManager(app).appLanguage = "ar"
        val order = placedOrder(server, "cash")
        val activity = Robolectric.buildActivity(RateActivity::class.java, Intent(app, RateActivity::class.java).putExtra("id", order.id)).setup().get()
        activity.rbRate.rating = 4f

        activity.btnRate.performClick()
        val snackbar = com.google.android.material.R.id.snackbar_text
        waitUntil { activity.findViewById<TextView>(snackbar) != null }
        // A freshly placed order is still client_waiting, so the first tap fails with this server
        // message in the snackbar.
        assertEquals("The order is client_waiting: it can't be changed so", activity.findViewById<TextView>(snackbar).text.toString())

        // order is the server's own record, so changing its status here is what the second tap
        // sees.
        order.status = "delegate_on_the_way"
        activity.btnRate.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // Success is shown three ways: MainActivity is started, the status becomes
        // client_finished_the_rate, and the rating is stored.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("client_finished_the_rate", order.status)
        assertEquals(4.0, order.rate!!, 0.0)
    }
}
