/*
 * Drives the cart screen through one customer's cart. It checks the row and totals built from
 * server data, confirms the order, which opens the payment choice with the total, and deletes the
 * only line, which leaves the empty-cart view.
 */
package co.ixdevia.montagaty.UI.Cart

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import co.ixdevia.montagaty.UI.Payment.PaymentChooseActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_cart.*
import kotlinx.android.synthetic.main.recycle_item_cart_item_row.view.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import shopserver.CartLine
import shopserver.Chosen

@RunWith(RobolectricTestRunner::class)
class CartActivityTest {
    @Test
    fun showsTheItemsAndTotalsConfirmsTheOrderAndDeletesAnItemDownToTheEmptyCart() {
        val server = freshServer()
        // English is set before the screen starts, so the asserted texts use English wording.
        LanguagePrefManager(RuntimeEnvironment.getApplication()).appLanguage = "en"
        val user = signIn(server, "user")
        val store = server.addUser("provider", "0500000002")
        val cake = server.addProduct(store, server.categories[0].id, "Cake", 20.0, mapOf("Cream" to 5.0))
        // One cart line: two cakes at 20.0, plus one Cream addition at 5.0.
        server.cart += CartLine(server.nextId("cart"), user.id, cake.id, 2, listOf(Chosen(cake.additions[0].id, "Cream", 5.0, 1)))
        val activity = Robolectric.buildActivity(CartActivity::class.java).setup().get()

        waitUntil { activity.rvRecycle.childCount == 1 }
        val row = activity.rvRecycle.getChildAt(0)
        assertEquals("Cake (2) ", row.tvProductName.text.toString())
        // 2 × 20.0 + 1 × 5.0 gives the 45.0 row price.
        assertEquals("45.0", row.tvItemPrice.text.toString())
        assertEquals("Store of Test 0500000002", activity.tvProviderName.text.toString())
        assertEquals("10.0 SAR", activity.tvDeliveryPrice.text.toString())
        // The 45.0 for the items plus the 10.0 delivery make the 55.0 total.
        assertEquals("55.0 SAR", activity.tvTotalPrice.text.toString())

        activity.btnCreateOrder.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The next screen starts asynchronously, so the test waits for it before reading it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentChooseActivity::class.java.name, next.component!!.className)
        assertEquals(55.0, next.getDoubleExtra("amount", 0.0), 0.0)

        // The row bound earlier is still the cart's only line after the order step.
        row.ivDeleteItem.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waiting for the empty view covers the server round trip; the order button must be hidden
        // along with it.
        waitUntil { activity.layNoItem.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.btnCreateOrder.visibility)
        assertEquals(0, server.cart.size)
    }
}
