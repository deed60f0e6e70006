/*
 * Runs SignUpActivity end to end against a freshServer. The form is filled with a country and city
 * picked from ListDialogs, an avatar returned to the image picker, and a simulated GPS fix, and
 * the test then follows activation, sign-out and signing in again. Other tests check that a place
 * returned by the map picker wins over the GPS fix delivered on resume, that a location request is
 * not repeated on resume, and that validation stops anything being sent. The helper next waits for
 * a started screen of the expected class and builds it from that intent. pickFirstOf waits for a
 * ListDialog newer than the one it is given and taps its first row. Both helpers read state that
 * the previous step left in Robolectric's shadows, so the steps must run in the order written.
 */
package co.ixdevia.montagaty.UI.SignUp

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View.MeasureSpec.EXACTLY
import android.widget.TextView
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.ActivationCode.ActivationCodeActivity
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.UI.SignIn.SignInActivity
import co.ixdevia.montagaty.UI.views.ListDialog
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.App.Constant
import kotlinx.android.synthetic.main.activity_sign_up.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest {
    private val server = freshServer()
    private val app = RuntimeEnvironment.getApplication()

    /** The next screen [from] started, set up: it must be [type] (the image picker's intent stays listed below it). */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        waitUntil { shadowOf(from).peekNextStartedActivity()?.component?.className == type.name }
        return Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()
    }

    /**
     * Reaches sign-up the way a user does: through the tvSignUp link on the sign-in screen.
     */
    private fun signUpScreen() = next(Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        .apply { findViewById<TextView>(R.id.tvSignUp).performClick() }, SignUpActivity::class.java)

    /**
     * previous is the dialog already handled, or null for the first pick. Until the city list
     * opens, the country dialog is still the latest dialog, so passing it keeps the wait from
     * returning the same dialog.
     */
    private fun pickFirstOf(previous: Dialog?): Dialog {
        waitUntil { ShadowDialog.getLatestDialog().let { it is ListDialog && it != previous } }
        return ShadowDialog.getLatestDialog().apply {
            // The decor view is measured and laid out at 1000 by 1000 so the list has a bound
            // first row that findViewById can find.
            window!!.decorView.apply { measure(1000 or EXACTLY, 1000 or EXACTLY); layout(0, 0, 1000, 1000) }
            findViewById<TextView>(R.id.tv_row_title).performClick()
        }
    }

    @Test
    fun signsUpWithCityAvatarAndGpsThenActivatesSignsOutAndSignsInAgain() {
        // Both location permissions are granted up front, so the screen can use the fix simulated
        // below without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        app.getSharedPreferences("device_id_pref", Context.MODE_PRIVATE).edit().putString("id", "push-token").commit()
        val activity = signUpScreen()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 21.5; longitude = 39.2; time = 1 })

        activity.etUserName.setText("Sara"); activity.etMail.setText("sara@mail.example"); activity.etMobile.setText("0544444444")
        activity.etPass.setText("secret"); activity.etConfirmPass.setText("secret")
        activity.etCountry.performClick()
        val countries = pickFirstOf(null)
        activity.etCity.performClick()
        pickFirstOf(countries)
        activity.ibAddImage.performClick()
        val avatar = File(app.cacheDir, "avatar.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The image picker's started intent is answered with RESULT_OK and a file URI to the
        // avatar written above.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(avatar)))
        activity.btnContinueSignUp.performClick()

        val activation = next(activity, ActivationCodeActivity::class.java)
        // single also asserts that exactly one user was created with this mobile.
        val user = server.users.single { it.mobile == "0544444444" }
        assertEquals(server.cities.first { it.parent == server.countries.first().id }.id, user.cityId)
        assertEquals(listOf("push-token", "21.5", "39.2"), listOf(user.deviceId, user.lat, user.lng))
        assertTrue(user.image!!.endsWith("avatar.png"))

        // The code the server issued for this mobile is typed in, so activation succeeds.
        activation.findViewById<TextView>(R.id.etCode).text = server.codes["0544444444"]
        activation.findViewById<TextView>(R.id.btnActivate).performClick()
        val main = next(activation, MainActivity::class.java)
        // Logging out and then signing in with "secret" shows the account was stored with the
        // password entered at sign-up.
        main.findViewById<TextView>(R.id.tvLogOut).performClick()
        val signIn = next(main, SignInActivity::class.java)
        signIn.findViewById<TextView>(R.id.etMobile).text = "0544444444"
        signIn.findViewById<TextView>(R.id.etPassword).text = "secret"
        signIn.findViewById<TextView>(R.id.btnSignIn).performClick()
        next(signIn, MainActivity::class.java)
    }

    @Test
    fun aPlacePickedOnTheMapIsSentThoughTheScreenResumesWithAGpsFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 21.5; longitude = 39.2; time = 1 })
        val screen = Robolectric.buildActivity(SignUpActivity::class.java).setup()
        val activity = screen.get()
        activity.etLocation.performClick()
        // The map picker answers with an empty place name and 21.6, 39.1 as strings, which differ
        // from the GPS fix of 21.5, 39.2.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putExtra(Constant.LocationConstant.LOCATION, "").putExtra(Constant.LocationConstant.LAT, "21.6").putExtra(Constant.LocationConstant.LNG, "39.1"))
        screen.pause().resume()
        ShadowLooper.idleMainLooper()
        activity.etUserName.setText("Sara"); activity.etMobile.setText("0544444444")
        activity.etPass.setText("secret"); activity.etConfirmPass.setText("secret")
        activity.btnContinueSignUp.performClick()
        // Fields left blank here, such as email and city, do not stop sign-up from reaching
        // activation.
        next(activity, ActivationCodeActivity::class.java)
        assertEquals(listOf("21.6", "39.1"), server.users.single { it.mobile == "0544444444" }.run { listOf(lat, lng) })
    }

    @Test
    fun aDeniedLocationIsNotAskedForAgainOnResume() {
        val screen = Robolectric.buildActivity(SignUpActivity::class.java).setup()
        val asked = shadowOf(screen.get()).lastRequestedPermission
        // No permission is granted in this test, so setup asks for location with request code
        // 5000.
        assertEquals(5000, asked.requestCode)
        screen.pause().resume()
        // assertSame requires that resuming made no new request: the recorded request is the same
        // object as the one from setup.
        assertSame(asked, shadowOf(screen.get()).lastRequestedPermission)
    }

    @Test
    fun refusesAnEmptyFieldAndPasswordsThatDoNotMatch() {
        val activity = signUpScreen()
        activity.btnContinueSignUp.performClick()
        // With every field empty, the error is reported on etUserName.
        assertEquals(activity.getString(R.string.fill_empty), activity.etUserName.error)
        activity.etUserName.setText("Sara"); activity.etPass.setText("secret"); activity.etConfirmPass.setText("other")
        activity.btnContinueSignUp.performClick()
        // Once a name is given and the passwords differ, the error is on etConfirmPass.
        assertEquals(activity.getString(R.string.passwords_not_match), activity.etConfirmPass.error)
        // Neither click reached the server, so no user named Sara exists.
        assertEquals(0, server.users.count { it.username == "Sara" })
    }
}
