/*
 * Drives EditProfileActivity. An empty name is refused. Country and city are picked from dialogs.
 * The address comes from a faked MapDetectLocationActivity result. Name, mail and mobile are then
 * saved, and the test checks the server user and the prefs. After that, a picked picture is saved
 * on its own, and the change-password link opens EditPasswordActivity.
 */
package co.ixdevia.montagatyprovider.UI.EditProfile

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import co.ixdevia.montagaty.answerImagePicker
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.App.Constant
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Map.MapDetectLocationActivity
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import kotlinx.android.synthetic.main.activity_edit_profile.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EditProfileActivityTest {
    private val server = freshServer()
    private val app = RuntimeEnvironment.getApplication()
    private val provider = signIn(server, "provider")

    /**
     * It polls the latest dialog's window for views whose text matches the name, then clicks the
     * first one. The dialog fills asynchronously, hence the wait inside the condition.
     */
    private fun pick(name: String) {
        val rows = ArrayList<View>()
        waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.findViewsWithText(rows, name, View.FIND_VIEWS_WITH_TEXT); rows.isNotEmpty() }
        rows[0].performClick()
    }

    @Test
    fun savesNameContactsCityLocationAndPictureAndOpensChangePassword() {
        // started as MoreFragment starts it
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        EditProfileActivity.startActivity(host)
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The form is filled from the signed-in user, so the mobile starts as the server's value.
        assertEquals(provider.mobile, activity.etMobile.text.toString())

        activity.etUserName.setText("")
        activity.btnEditProfile.performClick()
        assertEquals(app.getString(R.string.fill_empty), activity.etUserName.error)

        // The city is picked after the country, in the order the form is filled.
        activity.etCountry.performClick()
        pick("Saudi Arabia")
        activity.etCity.performClick()
        pick("Jeddah")
        activity.etAddress.performClick()
        // Tapping the address opens the map for a result. Its answer sends the place name and
        // lat/lng as strings under the Constant.LocationConstant keys.
        val map = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MapDetectLocationActivity::class.java.name, map.intent.component!!.className)
        shadowOf(activity).receiveResult(map.intent, Activity.RESULT_OK, Intent().putExtra(Constant.LocationConstant.LOCATION, "Jeddah corniche")
            .putExtra(Constant.LocationConstant.LAT, "21.5").putExtra(Constant.LocationConstant.LNG, "39.2"))
        assertEquals("Jeddah corniche", activity.etAddress.text.toString())
        activity.etUserName.setText("Mona")
        activity.etMail.setText("mona@shop.example")
        activity.etMobile.setText("0511111111")
        activity.btnEditProfile.performClick()

        // The username in the prefs changing marks the end of the save, so the checks below follow
        // it.
        waitUntil { SharedPrefManager(app).userData.username == "Mona" }
        assertEquals(listOf("mona@shop.example", "0511111111", "21.5", "39.2"), listOf(provider.email, provider.mobile, provider.lat, provider.lng))
        // The id saved is the one for the city picked by its English name.
        assertEquals(server.cities.first { it.en == "Jeddah" }.id, provider.cityId)
        assertEquals(null, provider.image)   // saved without a picture

        activity.relImage.performClick()
        answerImagePicker(activity)
        activity.btnEditProfile.performClick()
        // It waits for both the server image and the prefs copy, since the prefs are written after
        // the server answers.
        waitUntil { provider.image != null && SharedPrefManager(app).userData.profile_image == provider.image }
        // The stored image name ends with the "-photo.png" suffix.
        assertTrue(provider.image!!.endsWith("-photo.png"))

        activity.tvChange.performClick()
        assertEquals(EditPasswordActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
