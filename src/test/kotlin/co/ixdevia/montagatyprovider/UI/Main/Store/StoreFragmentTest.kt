/*
 * Drives the store fragment, the provider's product list, hosted alone in a plain
 * AppCompatActivity. Two products are placed on a fake server before the fragment loads. option
 * opens a row's menu and taps one entry of the menu fragment found in the child fragment manager
 * under the tag "bottom"; discount builds on option. The main test tries a refused and then an
 * accepted discount, removes the discount, opens the editor and deletes a product. After each step
 * it checks the fragment's models and the server's data. Other tests cover a reload with no
 * products left and an HTML error page.
 */
package co.ixdevia.montagatyprovider.UI.Main.Store

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.ERROR_PAGE
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.AddProduct.AddProductActivity
import co.ixdevia.montagatyprovider.snackbarText
import kotlinx.android.synthetic.main.fragment_store_provider.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StoreFragmentTest {
    private val server = freshServer()
    private val provider = signIn(server, "provider")
    /**
     * Both products go in the first category: Cake at 50.0 is row 0 and Tart at 30.0 is row 1, the
     * order the test expects.
     */
    private val cake = server.addProduct(provider, server.categories[0].id, "Cake", 50.0)
    private val tart = server.addProduct(provider, server.categories[0].id, "Tart", 30.0)
    /**
     * The theme is set before setup creates the activity, so the fragment's views inflate against
     * the app theme.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
    /**
     * commitNow adds the fragment at once, so its view and list exist as soon as this field is
     * set.
     */
    private val fragment = StoreFragment().also { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }

    private fun option(row: Int, id: Int) {
        waitUntil { fragment.rvRecycle.findViewHolderForAdapterPosition(row) != null }
        fragment.rvRecycle.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.ibOrderMenu).performClick()
        // The menu fragment appears only after the click is handled, so this waits until the
        // wanted entry is visible in it.
        waitUntil { fragment.childFragmentManager.findFragmentByTag("bottom")?.view?.findViewById<View>(id)?.visibility == View.VISIBLE }
        fragment.childFragmentManager.findFragmentByTag("bottom")!!.requireView().findViewById<View>(id).performClick()
    }

    private fun discount(price: String) {
        option(0, R.id.tvAddDiscount)
        // Types price into the offer field of the newest dialog and presses that dialog's confirm
        // button.
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.etOfferPrice).setText(price) }.findViewById<View>(R.id.btnConfirm).performClick()
    }

    /**
     * Presses the positive button of the newest alert dialog, which here is a delete confirmation.
     */
    private fun confirm() = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /**
     * Returns null while no snackbar is shown.
     */
    private fun snackbar() = activity.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

    @Test
    fun listsProductsThenDiscountsUpdatesAndDeletesOne() {
        waitUntil { fragment.rvRecycle.adapter!!.itemCount == 2 }
        assertEquals(listOf("Cake", "Tart"), fragment.models.map { it.name })

        discount("60")   // not below the price: the server's refusal shows
        waitUntil { snackbar() == "The offer price must be less than the price" }
        discount("40")
        // At 40.0, below Cake's 50.0, the server stores the offer and the reloaded model reports
        // has_offer "yes".
        waitUntil { cake.offerPrice == 40.0 && fragment.models[0].has_offer == "yes" }

        // Removing the discount asks first; after confirm, the server's offer price is null and
        // the model says "no".
        option(0, R.id.tvDeleteDiscount)
        confirm()
        waitUntil { cake.offerPrice == null && fragment.models[0].has_offer == "no" }

        option(0, R.id.tvEdit)
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(AddProductActivity::class.java.name, editor.component!!.className)
        // The editor opens in edit mode for Cake: isEdit is true and id is Cake's id.
        assertEquals(true to cake.id, editor.getBooleanExtra("isEdit", false) to editor.getIntExtra("id", 0))

        // Row 1 is Tart; after it is deleted, only Cake remains, both in the list and on the
        // server.
        option(1, R.id.tvDelete)
        confirm()
        waitUntil { fragment.models.size == 1 }
        assertEquals(listOf(cake.id), server.products.map { it.id })
        assertEquals("The product is deleted", snackbar())
    }

    @Test
    fun aReloadWithNoProductsLeftEmptiesTheList() {
        waitUntil { fragment.rvRecycle.adapter!!.itemCount == 2 }
        server.products.clear()
        // onResume is called directly, without a lifecycle change, to make the fragment load again
        // from the now-empty server.
        fragment.onResume()   // reloads as each resume does
        waitUntil { fragment.layNoItem.visibility == View.VISIBLE }
        assertEquals(0, fragment.rvRecycle.adapter!!.itemCount)
    }

    @Test
    fun anErrorPageShowsAGeneralError() {
        fragment.onResponseError(ERROR_PAGE)
        assertEquals(activity.getString(R.string.server_error), snackbarText(activity))
    }
}
