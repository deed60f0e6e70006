/*
 * Tests the categories screen of a signed-in customer with the language set to Arabic. It covers
 * listing the server's categories, the intent a tapped row sends, and the full path from a
 * category through stores, a provider profile, product details, the cart, cash payment and order
 * details to rating. categoriesAt sets up sign-in, the language, a granted fine-location
 * permission and a simulated fix before building the screen, then waits until every category row
 * is bound. follow takes the next started intent, asserts its class and builds the screen from it,
 * so each step uses the intent the previous screen actually sent. The second test leaves
 * permission ungranted at start to check that the fix used after the grant is the one passed on.
 */
package co.ixdevia.montagaty.UI.providersByCategories

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Cart.CartActivity
import co.ixdevia.montagaty.UI.OrderDetails.OrderDetailsActivity
import co.ixdevia.montagaty.UI.Payment.PaymentChooseActivity
import co.ixdevia.montagaty.UI.ProductDetails.ProductDetailsActivity
import co.ixdevia.montagaty.UI.ProviderProfile.ProviderProfileActivity
import co.ixdevia.montagaty.UI.RateProvider.RateActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.recyclet_item_providers_row.view.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CategoriesActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = freshServer()

    /** The categories screen of a signed-in customer at this GPS fix. */
    private fun categoriesAt(lat: Double, lng: Double): CategoriesActivity {
        signIn(server, "user")
        LanguagePrefManager(app).appLanguage = "ar"
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val at = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = 1 }
        // The permission and the fix are in place before the activity is created, so they are
        // already available during setup.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(at)
        val activity = Robolectric.buildActivity(CategoriesActivity::class.java).setup().get()
        // Counting children means this waits until every category has a visible row.
        waitUntil { activity.list().childCount == server.categories.size }
        return activity
    }

    /**
     * Every list screen in this flow uses the same rvRecycle id, so one lookup serves categories,
     * stores and the cart.
     */
    private fun Activity.list() = findViewById<RecyclerView>(R.id.rvRecycle)

    /** The screen [from] started last, which must be a [screen], shown. */
    private fun <T : Activity> follow(from: Activity, screen: Class<T>): ActivityController<T> {
        // Reading the intent removes it, so a second follow from the same screen needs a newer
        // start.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, next.component!!.className)
        return Robolectric.buildActivity(screen, next).setup()
    }

    @Test
    fun showsTheCategoriesAndOpensTheTappedOnesStoresAtTheLastFix() {
        val activity = categoriesAt(21.5, 39.2)
        // Row titles must be the categories' English names in order, even with the language set to
        // "ar". Comparing against four rows also requires exactly four categories.
        assertEquals(server.categories.map { it.en }, (0..3).map { activity.list().getChildAt(it).tvProviderName.text.toString() })
        activity.list().getChildAt(1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CategoriesProvidersActivity::class.java.name, next.component!!.className)
        // Tapping row 1 sends categories[1]'s id as cat_id, and the fix as lat and lng doubles.
        assertEquals(server.categories[1].id, next.getIntExtra("cat_id", 0))
        assertEquals(listOf(21.5, 39.2), listOf(next.getDoubleExtra("lat", 0.0), next.getDoubleExtra("lng", 0.0)))
    }

    @Test
    fun locationGrantedWhenFirstAskedIsTheOneAStoreListGets() {
        signIn(server, "user")
        LanguagePrefManager(app).appLanguage = "ar"
        val at = Location(LocationManager.GPS_PROVIDER).apply { latitude = 21.5; longitude = 39.2; time = 1 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(at)
        val activity = Robolectric.buildActivity(CategoriesActivity::class.java).setup().get()
        waitUntil { activity.list().childCount == server.categories.size }
        // Here the screen itself asked for permission during setup. The test grants exactly what
        // was asked and replays the result with both permissions granted.
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // Idling lets any work posted by the result handler run before the tap.
        ShadowLooper.idleMainLooper()
        activity.list().getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(21.5, 39.2), listOf(next.getDoubleExtra("lat", 0.0), next.getDoubleExtra("lng", 0.0)))
    }

    @Test
    fun aCustomerGoesFromACategoryToAnOrderPlacedWithCashAndRatesIt() {
        // A provider selling one product, "Cake" at 20.0, in the first category is added first, so
        // that category's store list has exactly one row.
        server.addProduct(server.addUser("provider", "0500000002"), server.categories[0].id, "Cake", 20.0)
        val categories = categoriesAt(24.7, 46.6)
        categories.list().getChildAt(0).performClick()
        val stores = follow(categories, CategoriesProvidersActivity::class.java).get()
        waitUntil { stores.list().childCount == 1 }
        stores.list().getChildAt(0).performClick()
        val profile = follow(stores, ProviderProfileActivity::class.java).get()
        // The product list lives in the profile's first fragment, which may not exist yet, so the
        // lambda looks it up again on each check.
        val products = { profile.supportFragmentManager.fragments.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rvRecycle) }
        waitUntil { products()?.childCount == 1 }
        products()!!.getChildAt(0).performClick()
        val product = follow(profile, ProductDetailsActivity::class.java).get()
        waitUntil { product.findViewById<TextView>(R.id.tvProductName).text == "Cake" }
        product.findViewById<View>(R.id.btnAddToCart).performClick()
        // Adding to the cart shows a snackbar whose action button opens the cart.
        val action = com.google.android.material.R.id.snackbar_action
        waitUntil { product.findViewById<View>(action) != null }
        product.findViewById<View>(action).performClick()
        val cart = follow(product, CartActivity::class.java).get()
        waitUntil { cart.list().childCount == 1 }
        cart.findViewById<View>(R.id.btnCreateOrder).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(cart).peekNextStartedActivity() != null }
        val payment = follow(cart, PaymentChooseActivity::class.java).get()
        payment.findViewById<View>(R.id.confirm_button).performClick()
        // The payment screen finishes after confirming. The order it placed must be the only one
        // on the server, paid in cash.
        waitUntil { payment.isFinishing }
        val details = follow(payment, OrderDetailsActivity::class.java)
        val order = server.orders.single()
        assertEquals("cash", order.paymentType)

        // Pausing and resuming makes the details screen load the changed status, and btnRate only
        // becomes visible after that.
        order.status = "delegate_on_the_way"   // the store sends it on its way
        details.pause().resume()
        waitUntil { details.get().findViewById<View>(R.id.btnRate).visibility == View.VISIBLE }
        details.get().findViewById<View>(R.id.btnRate).performClick()
        val rate = follow(details.get(), RateActivity::class.java).get()
        // The rating bar is left untouched. The flow ends once the order reaches
        // client_finished_the_rate.
        rate.findViewById<View>(R.id.btnRate).performClick()
        waitUntil { order.status == "client_finished_the_rate" }
    }
}
