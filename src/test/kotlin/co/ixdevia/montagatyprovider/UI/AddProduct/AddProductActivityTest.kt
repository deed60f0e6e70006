/*
 * Exercises AddProductActivity against a test server in add mode and in edit mode. Add mode checks
 * field validation. It picks a category from a dialog and an image through a faked picker result,
 * then checks the stored product. It also checks that the customer's category-products call
 * returns the product with its image. Edit mode loads an existing product, deletes its image,
 * refuses an empty price, and saves a new name, price and image with the addition kept. The last
 * test feeds an HTML error body to onResponseError.
 */
package co.ixdevia.montagatyprovider.UI.AddProduct

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.ERROR_PAGE
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.snackbarText
import kotlinx.android.synthetic.main.activtiy_add_product.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopserver.Image
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AddProductActivityTest {
    private val server = freshServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The provider is signed in when the test instance is built, before any activity starts, so
     * every screen below sends its token.
     */
    private val provider = signIn(server, "provider")

    /**
     * Clicks the add-image button, then answers the picker intent that click started with
     * RESULT_OK and the Uri of a three-byte file in the cache dir. The click must come first:
     * nextStartedActivityForResult is only set once the picker was started.
     */
    private fun pickImage(activity: AddProductActivity) {
        activity.ibAddImage.performClick()
        val file = File(app.cacheDir, "cake.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * RecyclerView rows exist only after layout, so this waits for a holder at the position. Once
     * it exists, the !! below cannot fail.
     */
    private fun row(list: androidx.recyclerview.widget.RecyclerView, position: Int): View {
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun addsAProductWithItsImageAndAdditionsAndACustomerSeesIt() {
        // started as MoreFragment starts it
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        // The host's startActivity only records the intent. Building the real activity from that
        // intent means it gets exactly the extras the app would send.
        AddProductActivity.startActivity(host)
        val activity = Robolectric.buildActivity(AddProductActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // With every field empty, the category field is the one checked first and gets the error.
        activity.btnAddProduct.performClick()
        assertEquals(app.getString(R.string.fill_empty), activity.etCategory.error)

        activity.etCategory.performClick()
        // The category dialog is filled from the server, hence the wait. Clicking the first row's
        // title picks categories[0].
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_row_title) != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_row_title).performClick()
        assertEquals(server.categories[0].en, activity.etCategory.text.toString())
        activity.etProductName.setText("Cake")
        activity.etProductDesc.setText("Chocolate")
        // A price of only a dot is tried with a click. The isEmpty check further down shows that
        // none of these refused clicks created a product.
        activity.etProductPrice.setText(".")
        activity.btnAddProduct.performClick()
        activity.etProductPrice.setText("45")
        pickImage(activity)
        // an addition with a name but no price is refused, not dropped
        row(activity.rvAdditions, 0).findViewById<EditText>(R.id.etAdditionName).setText("Cream")
        activity.btnAddProduct.performClick()
        // The snackbar_text id here comes from the Material library's R, not the app's.
        waitUntil { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(app.getString(R.string.fill_empty_additions), activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertTrue(server.products.isEmpty())
        row(activity.rvAdditions, 0).findViewById<EditText>(R.id.etAdditionPrice).setText("5")
        activity.btnAddProduct.performClick()
        // The activity finishing is the sign that the server accepted the save.
        waitUntil { activity.isFinishing }

        // single() also fails if two products were created, for example by a save sent twice.
        val product = server.products.single()
        assertEquals(listOf("Cake", "Chocolate", 45.0, provider.id), listOf(product.name, product.description, product.price, product.providerId))
        assertEquals(listOf("Cream" to 5.0), product.additions.map { it.name to it.price })
        assertEquals(1, product.images.size)
        // the customer's store screen lists a category's products through this call
        val seen = RetroWeb.client.create(ServiceApi::class.java).getCategoryProducts("ar", "application/json", product.categoryProviderId).execute().body()!!
        // The category list is fetched in "ar" through the product's categoryProviderId. The row
        // must show the product's first image URL as its picture.
        assertEquals(listOf("Cake" to product.images[0].url), seen.data!!.map { it.name to it.image })
    }

    @Test
    fun editsAProductDeletingAnImageAndRefusingAZeroPrice() {
        // The product is seeded with one image under the server's files path, so the edit screen
        // has an image row to delete.
        val cake = server.addProduct(provider, server.categories[0].id, "Cake", 50.0, mapOf("Cream" to 5.0))
            .apply { images += Image(server.nextId("image"), "${server.url}files/old.png") }
        // started as StoreFragment starts it
        val intent = Intent(app, AddProductActivity::class.java).putExtra("isEdit", true).putExtra("id", cake.id)
        val activity = Robolectric.buildActivity(AddProductActivity::class.java, intent).setup().get()
        // It waits for both the name and the one addition, so the form is fully loaded before
        // anything is changed.
        waitUntil { activity.etProductName.text.toString() == "Cake" && activity.additionsList.size == 1 }

        row(activity.rvImages, 0).findViewById<View>(R.id.ivDeleteImage).performClick()
        // Deleting an image goes to the server at once, not on save, so the server-side list is
        // polled here.
        waitUntil { cake.images.isEmpty() }

        activity.etProductName.setText("Big cake")
        activity.etProductPrice.setText("")
        activity.btnAddProduct.performClick()
        // An empty price is refused with this toast, and nothing is saved.
        waitUntil { ShadowToast.getTextOfLatestToast() == "The price must be more than 0" }

        activity.etProductPrice.setText("60")
        pickImage(activity)
        activity.btnAddProduct.performClick()
        waitUntil { activity.isFinishing }
        // One image: the old one was deleted and the newly picked one added on save.
        assertEquals(listOf("Big cake", 60.0, 1), listOf(cake.name, cake.price, cake.images.size))
        // Saving the edit must keep the existing addition unchanged.
        assertEquals(listOf("Cream" to 5.0), cake.additions.map { it.name to it.price })
    }

    @Test
    fun anErrorPageShowsAGeneralError() {
        val activity = Robolectric.buildActivity(AddProductActivity::class.java).setup().get()
        activity.onResponseError(ERROR_PAGE)
        assertEquals(app.getString(R.string.server_error), snackbarText(activity))
    }
}
