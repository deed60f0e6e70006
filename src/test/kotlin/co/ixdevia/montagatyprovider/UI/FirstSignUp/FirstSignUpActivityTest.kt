/*
 * Drives the first sign-up screen under Robolectric and checks what the screen hands to step two.
 * The screen is reached the way a user reaches it, through the provider link on the sign-in
 * screen. The fields build the fake server, English language and the screen in declaration order,
 * so the screen loads its lists from that server in English. The helpers pick, list and fill type
 * into the form and choose rows in list dialogs. The location field is filled by running the map
 * picker activity and passing its result back. The other tests cover validation errors and a
 * server error page.
 */
package co.ixdevia.montagatyprovider.UI.FirstSignUp

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.ixdevia.montagaty.UI.SignIn.SignInActivity
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.ERROR_PAGE
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Map.MapDetectLocationActivity
import co.ixdevia.montagatyprovider.UI.SecondSignUp.SecondSignUpActivity
import co.ixdevia.montagatyprovider.models.UserResponse.UserModel
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.snackbarText
import kotlinx.android.synthetic.main.activity_first_sign_up.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FirstSignUpActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Declared before activity, so the language preference is already English when the screen is
     * created; Kotlin initialises these fields from top to bottom.
     */
    private val server = freshServer().also { LanguagePrefManager(app).appLanguage = "en" }
    /** Opened from the sign-in screen's "register as a service provider" link. */
    private val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        .apply { findViewById<View>(R.id.tvRegisterProvider).performClick() }
        .let { shadowOf(it).nextStartedActivity }.also { assertEquals(FirstSignUpActivity::class.java.name, it.component!!.className) }
        .let { Robolectric.buildActivity(FirstSignUpActivity::class.java, it).setup().get() }
        .also { shadowOf(it).clearNextStartedActivities() }   // the permissions it asks for

    /** Taps the row called [name] in the list dialog that is open. */
    private fun pick(name: String) {
        // The dialog and its list appear only after the screen's data has loaded, so this waits
        // for a showing dialog that contains a RecyclerView.
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && list(it.window!!.decorView) != null } == true }
        // Measuring and laying out the list at 480 by 800 makes it bind view holders for the rows
        // that fit in that area; findViewHolderForAdapterPosition returns null for any row outside
        // it, and the !! then throws.
        val list = list(ShadowDialog.getLatestDialog().window!!.decorView)!!.apply { measure(0, 0); layout(0, 0, 480, 800) }
        // Scans positions from 0 and takes the first row whose title equals name exactly; first
        // throws NoSuchElementException when no row matches, which fails the test.
        val row = (0 until list.adapter!!.itemCount).first { i ->
            list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.tv_row_title).text == name
        }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    /**
     * Depth-first search for the first RecyclerView. It returns the view itself if it is one,
     * otherwise searches each child of a ViewGroup in order, and returns null for any other leaf
     * view or when no descendant matches.
     */
    private fun list(view: View): RecyclerView? =
        view as? RecyclerView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }

    /**
     * Fills every text field except location, country, city and identity number; pass and confirm
     * are separate so a test can make them differ.
     */
    private fun fill(pass: String, confirm: String) {
        activity.etUserName.setText("Sara")
        activity.etPass.setText(pass)
        activity.etConfirmPass.setText(confirm)
        activity.etMail.setText("sara@mail.com")
        activity.etMobile.setText("0555000111")
    }

    /**
     * Walks the whole path through the form: country before city as a user would, then location
     * through the map picker, then continue.
     */
    @Test
    fun buildsTheUserWithTheChosenCityAndLocationForStepTwo() {
        fill("123456", "123456")
        activity.etCountry.performClick()
        pick("Saudi Arabia")
        activity.etCity.performClick()
        pick("Jeddah")
        assertEquals("Jeddah", activity.etCity.text.toString())

        // Tapping the location field starts the map picker for a result; the started intent is
        // kept so that the same request can be answered later.
        activity.etLocation.performClick()
        val mapStart = shadowOf(activity).nextStartedActivityForResult
        // Permission and an enabled GPS provider are set before the picker is created, so the
        // picker can read a fix as soon as it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The picker is built from the exact intent the sign-up screen started, and the fix at
        // 24.7136, 46.6753 is what its result must carry back.
        val map = Robolectric.buildActivity(MapDetectLocationActivity::class.java, mapStart.intent).setup().get()
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 24.7136; longitude = 46.6753; time = 1 })
        // Waits until mResult holds text, which the test takes as the point where the picker has
        // an address to return.
        waitUntil { map.mResult.isNotEmpty() }
        map.findViewById<TextView>(R.id.btn_finish_location).performClick()
        // receiveResult delivers the picker's result code and intent to the sign-up screen against
        // the original request intent; the field text below comes from that result.
        shadowOf(activity).receiveResult(mapStart.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        assertEquals("King Fahd Road, Olaya, Riyadh 12211, Saudi Arabia", activity.etLocation.text.toString())

        activity.etIdentityNum.setText("1098765432")
        // Continue starts step two only when the form passes. The user travels as the serializable
        // extra "model", with lat and lng kept as the strings of the fix.
        activity.btnContinueSignUp.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SecondSignUpActivity::class.java.name, next.component!!.className)
        val user = next.getSerializableExtra("model") as UserModel
        assertEquals(listOf("Sara", "123456", "0555000111", "24.7136", "46.6753"), listOf(user.username, user.password, user.mobile, user.lat, user.lng))
        // The city is stored as the server's id for Jeddah, not its name.
        assertEquals(server.cities.first { it.en == "Jeddah" }.id, user.city)
        assertEquals("1098765432", user.number_civil_registry)
    }

    /**
     * A click on the empty form marks the user name. After fill, only the password pair differs,
     * so the confirm field gets passwords_not_match. A null nextStartedActivity shows that neither
     * click opened step two.
     */
    @Test
    fun emptyFieldsAndMismatchedPasswordsAreMarked() {
        activity.btnContinueSignUp.performClick()
        assertEquals(app.getString(R.string.fill_empty), activity.etUserName.error)
        fill("123456", "654321")
        activity.btnContinueSignUp.performClick()
        assertEquals(app.getString(R.string.passwords_not_match), activity.etConfirmPass.error)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun anErrorPageShowsAGeneralError() {
        // ERROR_PAGE goes straight to the error callback without a network call, and the screen
        // answers it with a server_error toast.
        activity.onResponseError(ERROR_PAGE)
        assertEquals(app.getString(R.string.server_error), ShadowToast.getTextOfLatestToast())
    }
}
