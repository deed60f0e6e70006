/*
 * Robolectric test of the customer's main screen against a fresh test server. It signs in a
 * customer and adds one order from a provider directly to the server's order list. It waits for
 * the orders list to hold that order, then clicks the order row and each menu entry and checks the
 * intent each one starts. Logging out must clear the login flag and finish the screen.
 */
package co.ixdevia.montagaty.UI.Main

import android.view.View
import android.widget.TextView
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Cart.CartActivity
import co.ixdevia.montagaty.UI.ContactUs.ContactUsActivity
import co.ixdevia.montagaty.UI.EditProfile.EditProfileActivity
import co.ixdevia.montagaty.UI.Pages.PagesActivity
import co.ixdevia.montagaty.UI.Settings.SettingsActivity
import co.ixdevia.montagaty.UI.SignIn.SignInActivity
import co.ixdevia.montagaty.UI.providersByCategories.CategoriesActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.SharedPrefManager
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.Order
import shopserver.now

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun showsMyOrdersAndReachesTheCustomerScreensThenSignsOut() {
        val server = freshServer()
        val customer = signIn(server, "user")
        val provider = server.addUser("provider", "0599999999")
        // An order with no items, placed straight into the server's list so that the screen's
        // fetch finds exactly one.
        server.orders += Order(server.nextId("order"), customer.id, provider.id, listOf(), 10.0, "cash", "24.7", "46.6", 10, now())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        waitUntil { activity.mOrdersAdapter.itemCount == 1 }
        // A RecyclerView creates no child views until it is laid out, so without this call
        // getChildAt(0) would return null.
        activity.rvRecycle.layout(0, 0, 1000, 1000)
        // The order row's text ends with the provider's store name, which the server builds from
        // the provider's number.
        assertTrue(activity.rvRecycle.getChildAt(0).findViewById<TextView>(R.id.tvOrderNum).text.endsWith("Store of Test 0599999999"))

        // Clicks view and takes the next started intent. Taking it consumes it, so each later
        // check sees only the intent that its own click started.
        fun opens(view: View) = view.performClick().let { shadowOf(activity).nextStartedActivity }
        // The order row passes the order's id under the "id" extra.
        assertEquals(server.orders[0].id, opens(activity.rvRecycle.getChildAt(0)).getIntExtra("id", 0))
        assertEquals(CategoriesActivity::class.java.name, opens(activity.tvCategories).component!!.className)
        assertEquals(CartActivity::class.java.name, opens(activity.ivCart).component!!.className)
        assertEquals(EditProfileActivity::class.java.name, opens(activity.tvEditProfile).component!!.className)
        assertEquals(SettingsActivity::class.java.name, opens(activity.tvSettings).component!!.className)
        assertEquals(ContactUsActivity::class.java.name, opens(activity.tvContactUs).component!!.className)
        // About and terms both open the pages screen and differ only in the "page" extra.
        assertEquals("about", opens(activity.tvAboutApp).getStringExtra("page"))
        assertEquals(PagesActivity::class.java.name, opens(activity.tvAgreements).also { assertEquals("terms", it.getStringExtra("page")) }.component!!.className)

        // Log out must start sign-in, clear the stored login flag and finish the main screen.
        assertEquals(SignInActivity::class.java.name, opens(activity.tvLogOut).component!!.className)
        assertFalse(SharedPrefManager(activity).loginStatus)
        assertTrue(activity.isFinishing)
    }
}
