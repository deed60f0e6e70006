/*
 * Opens CategoriesProvidersActivity directly with a category id and a position of 0, 0. It checks
 * that a store registered in that category is listed by name, that tapping it opens its profile
 * with its id, and that the cart icon opens CartActivity. It also checks that a category with no
 * stores hides rvRecycle. open builds a new screen on each call, so the empty case uses a second
 * activity against the same server.
 */
package co.ixdevia.montagaty.UI.providersByCategories

import android.content.Intent
import android.view.View
import co.ixdevia.montagaty.UI.Cart.CartActivity
import co.ixdevia.montagaty.UI.ProviderProfile.ProviderProfileActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_nearest_providers.*
import kotlinx.android.synthetic.main.recyclet_item_providers_row.view.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoriesProvidersActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(catId: Int) = Robolectric.buildActivity(CategoriesProvidersActivity::class.java,
        Intent(app, CategoriesProvidersActivity::class.java).putExtra("cat_id", catId).putExtra("lat", 0.0).putExtra("lng", 0.0)).setup().get()

    @Test
    fun listsTheStoresOfTheCategoryOpensOneAndTheCartAndHidesTheGridWhenThereIsNone() {
        val server = freshServer()
        signIn(server, "user")
        // categoryIds ties this store to categories[1] only, which leaves categories[2] with no
        // store.
        val store = server.addUser("provider", "0500000002", categoryIds = listOf(server.categories[1].id))
        val activity = open(server.categories[1].id)

        waitUntil { activity.rvRecycle.childCount == 1 }
        // The row must show the name expected for a provider added with this mobile.
        assertEquals("Store of Test 0500000002", activity.rvRecycle.getChildAt(0).tvProviderName.text.toString())
        activity.rvRecycle.getChildAt(0).performClick()
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(ProviderProfileActivity::class.java.name, profile.component!!.className)
        // The profile intent carries the store's user id under "id".
        assertEquals(store.id, profile.getIntExtra("id", 0))
        activity.ivCart.performClick()
        assertEquals(CartActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val none = open(server.categories[2].id)
        // With no stores, the list is hidden rather than shown empty.
        waitUntil { none.rvRecycle.visibility == View.GONE }
    }
}
