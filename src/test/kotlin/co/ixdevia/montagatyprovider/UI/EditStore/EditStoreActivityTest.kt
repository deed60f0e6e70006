/*
 * Drives EditStoreActivity, started as MoreFragment starts it. The form loads the store's name and
 * delivery price, and an empty price is refused. It then saves a new name, price, one checked
 * category and a picked image. The test checks the server's store and category links and the
 * prefs' copy of the store name and image. A second test feeds an HTML error body to
 * onResponseError.
 */
package co.ixdevia.montagatyprovider.UI.EditStore

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.ERROR_PAGE
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import co.ixdevia.montagatyprovider.snackbarText
import kotlinx.android.synthetic.main.activity_edit_store.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditStoreActivityTest {
    @Test
    fun savesNameDeliveryPriceCategoryAndImageAndRefusesAnEmptyPrice() {
        val server = freshServer()
        val app = RuntimeEnvironment.getApplication()
        val provider = signIn(server, "provider")
        // started as MoreFragment starts it
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        EditStoreActivity.startActivity(host)
        val activity = Robolectric.buildActivity(EditStoreActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // These are the signed-in store's initial values on the test server. The price shows as
        // the text of a Double, "10.0".
        assertEquals(listOf("Store of Test 0500000001", "10.0"), listOf(activity.etStoreName.text.toString(), activity.etDeliveryPrice.text.toString()))

        activity.etDeliveryPrice.setText("")
        activity.btnEditStore.performClick()
        // An emptied delivery price is flagged on its field and nothing is sent.
        assertEquals(app.getString(R.string.fill_empty), activity.etDeliveryPrice.error)

        activity.etStoreName.setText("Sweet home")
        activity.etDeliveryPrice.setText("15")
        // Rows appear only after layout, so it waits for position 1 before clicking its checkbox.
        waitUntil { activity.rvActivities.findViewHolderForAdapterPosition(1) != null }
        activity.rvActivities.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.cbChooseCategory).performClick()
        activity.relImage.performClick()
        val file = File(app.cacheDir, "store.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The image is answered like a picker result, with the Uri of a three-byte file.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        activity.btnEditStore.performClick()

        // The server's store name changing marks that the save arrived.
        waitUntil { provider.storeName == "Sweet home" }
        // A delta of 0.0 means the price must be exactly 15.
        assertEquals(15.0, provider.deliveryPrice, 0.0)
        // After the save the store has exactly one category link, to categories[1], the one at the
        // checked row.
        assertEquals(listOf(server.categories[1].id), server.categoryProviders.filter { it.providerId == provider.id }.map { it.categoryId })
        // The prefs are written after the server answers, so they are polled separately.
        waitUntil { SharedPrefManager(app).userData.store_name == "Sweet home" }
        // The prefs image must equal what the server stored for the store.
        assertEquals(provider.image!!, SharedPrefManager(app).userData.profile_image)
    }

    @Test
    fun anErrorPageShowsAGeneralError() {
        signIn(freshServer(), "provider")
        val activity = Robolectric.buildActivity(EditStoreActivity::class.java).setup().get()
        activity.onResponseError(ERROR_PAGE)
        assertEquals(activity.getString(R.string.server_error), snackbarText(activity))
    }
}
