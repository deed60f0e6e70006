/*
 * Robolectric test of a store's profile screen against a fresh test server, in English. It creates
 * a store in the first two server categories with one discounted cake. It waits for one tab per
 * category, then checks the store name, the delivery price and the collapsed-toolbar title. It
 * reads the first tab fragment's product list and checks the offer price and the percentage. A
 * product row opens product details and the cart icon opens the cart.
 */
package co.ixdevia.montagaty.UI.ProviderProfile

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Cart.CartActivity
import co.ixdevia.montagaty.UI.ProductDetails.ProductDetailsActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_provider_profile.*
import kotlinx.android.synthetic.main.recyclet_item_products_row.view.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProviderProfileActivityTest {
    @Test
    fun showsTheStoreWithATabPerCategoryListingItsProductsAtTheirOfferPrice() {
        val server = freshServer()
        val app = RuntimeEnvironment.getApplication()
        LanguagePrefManager(app).appLanguage = "en"
        // Destructuring takes the server's first two categories; the tab texts below assume they
        // are Sweets and Home food in that order.
        val (sweets, food) = server.categories
        val store = server.addUser("provider", "0500000002", categoryIds = listOf(sweets.id, food.id))
        // An offer price of 15.0 on a 20.0 product gives a discount of (20 − 15) / 20 = 25%.
        val cake = server.addProduct(store, sweets.id, "Cake", 20.0).apply { offerPrice = 15.0 }
        val activity = Robolectric.buildActivity(ProviderProfileActivity::class.java,
            Intent(app, ProviderProfileActivity::class.java).putExtra("id", store.id)).setup().get()

        waitUntil { activity.tablayout.tabCount == 2 }
        assertEquals("Store of Test 0500000002", activity.tvProviderName.text.toString())
        // The 10.0 is the store's delivery price, shown after an Arabic label even in English.
        assertEquals("سعر التوصيل :10.0 SAR", activity.tvProviderPrice.text.toString())
        assertEquals(listOf("Sweets", "Home food"), (0..1).map { activity.tablayout.getTabAt(it)!!.text.toString() })
        activity.app_bar.setExpanded(false, false)   // collapsed: the title shows, in the Cairo font
        waitUntil { activity.tv_title.visibility == View.VISIBLE }
        assertEquals("Store of Test 0500000002", activity.tv_title.text.toString())

        // A lambda, so each call looks up the first fragment again; the fragment and its list may
        // not exist at first.
        val products = { activity.supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.rvRecycle) }
        // The isNotEmpty check runs first, because fragments[0] on an empty list would throw
        // before the fragment is added.
        waitUntil { activity.supportFragmentManager.fragments.isNotEmpty() && products().childCount == 1 }
        val row = products().getChildAt(0)
        assertEquals("Cake", row.tvProductName.text.toString())
        // The offer price 15.0 is shown with no decimal part.
        assertEquals("Price: 15 SAR", row.tvProductOfferedPrice.text.toString())
        assertEquals("25%", row.tvOfferPercentage.text.toString())
        assertEquals(View.VISIBLE, row.relOffer.visibility)
        // A row click passes the product's id under "id".
        row.performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(cake.id, details.getIntExtra("id", 0))
        activity.ivCart.performClick()
        assertEquals(CartActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
