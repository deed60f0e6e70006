/*
 * Robolectric tests of the profile-editing screen, each run against a fresh test server from
 * freshServer with a customer signed in through signIn. One test stores a user with no longitude
 * and checks that the screen still opens with an empty address. The other test covers the save
 * flow. It rejects an empty name, picks a country and a city in dialogs through pick, and returns
 * a map result and an image result by hand. It then saves and checks both the stored preferences
 * and the server's customer record.
 */
package co.ixdevia.montagaty.UI.EditProfile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.SharedPrefManager
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.App.Constant
import co.ixdevia.montagatyprovider.UI.Map.MapDetectLocationActivity
import kotlinx.android.synthetic.main.activity_edit_profile.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditProfileActivityTest {
    /**
     * Collects the views in the latest dialog whose text contains name and clicks the first match.
     * The search runs inside waitUntil, so the click waits until the dialog that the previous
     * click opened shows a matching row.
     */
    private fun pick(name: String) {
        val rows = ArrayList<View>()
        waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.findViewsWithText(rows, name, View.FIND_VIEWS_WITH_TEXT); rows.isNotEmpty() }
        rows[0].performClick()
    }

    @Test
    fun opensForAStoredUserWithoutALongitude() {
        signIn(freshServer(), "user")
        val prefs = SharedPrefManager(RuntimeEnvironment.getApplication())
        // Reads the stored user, clears only its longitude and writes it back, so the screen is
        // created from a user that has a latitude but no longitude.
        prefs.userData = prefs.userData.apply { lng = null }
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        assertEquals("", activity.etAddress.text.toString())
    }

    @Test
    fun savesNameCityAddressFromTheMapAndAvatarAndRefusesAnEmptyName() {
        val server = freshServer()
        val app = RuntimeEnvironment.getApplication()
        val customer = signIn(server, "user")
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        // The mobile field starts filled from the signed-in customer's record.
        assertEquals(customer.mobile, activity.etMobile.text.toString())

        // With the name emptied, pressing save only sets the fill_empty error on the name field.
        activity.etUserName.setText("")
        activity.btnEditProfile.performClick()
        assertEquals(app.getString(R.string.fill_empty), activity.etUserName.error)

        activity.etCountry.performClick()
        pick("Saudi Arabia")
        activity.etCity.performClick()
        pick("Jeddah")
        // backing out of the map picker keeps the screen; then a place is picked
        activity.etAddress.performClick()
        // Taking the for-result entry consumes it, so the image pick below reads its own entry
        // rather than the map one.
        val map = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MapDetectLocationActivity::class.java.name, map.component!!.className)
        shadowOf(activity).receiveResult(map, Activity.RESULT_CANCELED, null)
        // The success result carries the place text and the coordinates as strings under the
        // LocationConstant keys; the address field must show the place text.
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, Intent().putExtra(Constant.LocationConstant.LOCATION, "Jeddah corniche")
            .putExtra(Constant.LocationConstant.LAT, "21.5").putExtra(Constant.LocationConstant.LNG, "39.2"))
        assertEquals("Jeddah corniche", activity.etAddress.text.toString())
        activity.ibAddImage.performClick()
        // Writes a real three-byte file in the cache directory so the returned Uri points at
        // content the screen can read.
        val file = File(app.cacheDir, "me.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Keeps the customer's current image so that, after saving, a new value proves the avatar
        // was uploaded.
        val image = customer.image
        activity.etUserName.setText("Mona")
        activity.btnEditProfile.performClick()

        // Saving finishes only when the stored user carries the new name, so the server checks
        // wait for that.
        waitUntil { SharedPrefManager(app).userData.username == "Mona" }
        // The latitude and longitude from the map result and the id of the city picked by name
        // must all reach the server's customer record.
        assertEquals(listOf("21.5", "39.2", server.cities.first { it.en == "Jeddah" }.id), listOf(customer.lat, customer.lng, customer.cityId))
        assertNotEquals(image, customer.image)
    }
}
