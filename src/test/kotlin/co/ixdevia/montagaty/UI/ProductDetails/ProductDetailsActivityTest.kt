/*
 * Robolectric tests of the product details screen against a fresh test server. The product under
 * test has two paid additions and one image. open shows it in Arabic and waits for both addition
 * rows. A signed-in customer can set the quantity and additions and add to the cart, then follow
 * the snackbar to the cart. A guest is sent to the splash screen and nothing is added. Destroying
 * the screen must cancel its static slider timer.
 */
package co.ixdevia.montagaty.UI.ProductDetails

import android.content.Intent
import android.widget.TextView
import co.ixdevia.montagaty.UI.Cart.CartActivity
import co.ixdevia.montagaty.UI.Splash.SplashActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_product_details.*
import kotlinx.android.synthetic.main.recycle_item_product_addition_row.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shopserver.Image
import shopserver.ShopServer
import java.util.TimerTask

@RunWith(RobolectricTestRunner::class)
class ProductDetailsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test class instance for each test, so each test gets its own server and
     * product.
     */
    private val server: ShopServer = freshServer()
    /**
     * The additions are Cream at 5.0 and Nuts at 3.0. The image reuses the server's first slider
     * entry so that the slider has one page.
     */
    private val cake = server.addProduct(server.addUser("provider", "0500000002"), server.categories[0].id, "Cake", 20.0,
        mapOf("Cream" to 5.0, "Nuts" to 3.0)).apply { images += Image(server.nextId("image"), server.slider[0]) }

    private fun open(): ProductDetailsActivity {
        LanguagePrefManager(app).appLanguage = "ar"
        val activity = Robolectric.buildActivity(ProductDetailsActivity::class.java,
            Intent(app, ProductDetailsActivity::class.java).putExtra("id", cake.id)).setup().get()
        // Waits for both addition rows to be laid out, so callers can read them with getChildAt.
        waitUntil { activity.rvSpecialAdditions.childCount == 2 }
        return activity
    }

    /** Presses the shown snackbar's action. */
    private fun snackbarAction(activity: ProductDetailsActivity, text: String) {
        val action = com.google.android.material.R.id.snackbar_action
        // The action's text is compared, so the wait ends only on the expected snackbar and not
        // just any snackbar.
        waitUntil { activity.findViewById<TextView>(action)?.text == text }
        activity.findViewById<TextView>(action).performClick()
    }

    @Test
    fun showsTheProductAndAddsTheChosenQuantityAndAdditionsToTheCart() {
        val user = signIn(server, "user")
        val activity = open()
        assertEquals("Cake", activity.tvProductName.text.toString())
        // The price is shown with the Arabic currency suffix that follows the language set in
        // open.
        assertEquals("20.0 ر.س", activity.tvProductPrice.text.toString())
        assertEquals("About Cake", activity.tvProductDesc.text.toString())
        assertEquals(1, activity.slider_view_pager.adapter!!.count)

        val cream = activity.rvSpecialAdditions.getChildAt(0)
        assertEquals("Cream", cream.tvAdditionName.text.toString())
        // Two presses set Cream to 2. Nuts stays at 0, and the cart line must leave it out.
        repeat(2) { cream.ivAdditionPlus.performClick() }
        // One press raises the product quantity from 1 to 2.
        activity.ivPlus.performClick()
        assertEquals("2", activity.tvCount.text.toString())
        activity.btnAddToCart.performClick()
        // This snackbar action starts CartActivity; the cart line must hold the customer, the
        // product, quantity 2 and only Cream × 2.
        snackbarAction(activity, "التوجه للسلة")

        assertEquals(CartActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val line = server.cart.single()
        assertEquals(listOf(user.id, cake.id, 2), listOf(line.userId, line.productId, line.count))
        assertEquals(listOf("Cream" to 2), line.additions.map { it.name to it.count })
    }

    @Test
    fun leavingTheScreenStopsItsSliderTimer() {
        val screen = Robolectric.buildActivity(ProductDetailsActivity::class.java,
            Intent(app, ProductDetailsActivity::class.java).putExtra("id", cake.id)).setup()
        waitUntil { screen.get().slider_view_pager.adapter != null }
        // swipeTimer is reached through the class and not the instance, so it is read before the
        // screen is destroyed.
        val timer = ProductDetailsActivity.swipeTimer
        screen.pause().stop().destroy()
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
        // the throw shows that leaving the screen cancelled it.
        assertThrows(IllegalStateException::class.java) { timer.schedule(object : TimerTask() { override fun run() {} }, 60_000) }
    }

    @Test
    fun aGuestIsSentToSignInInstead() {
        // No signIn here, so the screen runs as a guest.
        val activity = open()
        activity.btnAddToCart.performClick()
        // The guest's snackbar offers sign-in, which starts SplashActivity and leaves the server's
        // cart empty.
        snackbarAction(activity, "تسجيل الدخول")
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(0, server.cart.size)
    }
}
