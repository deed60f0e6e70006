/*
 * Tests the map picker, which turns a position into an address and returns it to the caller. Tests
 * control location through the shadow of the system LocationManager: they turn providers on or
 * off, grant or deny permissions and feed GPS fixes through fix. The picker shows the map centre's
 * address on a button and moves its camera and marker to a fix. It asks for permission and offers
 * the GPS settings when these are missing. On finish it returns the address, latitude and
 * longitude as string extras with RESULT_OK. setUp gives each test a fresh server and English text
 * before any activity is built.
 */
package co.ixdevia.montagatyprovider.UI.Map

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.waitUntil
import co.ixdevia.montagatyprovider.App.Constant
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MapDetectLocationActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One shadow of the location service, shared by the helpers, so providers and fixes set
     * through it reach the picker.
     */
    private val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    @Before
    fun setUp() {
        freshServer()
        LanguagePrefManager(app).appLanguage = "en"
    }

    /**
     * Builds a GPS fix at lat, lng and hands it to the location service as its latest location.
     */
    private fun fix(lat: Double, lng: Double) =
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = 1 })

    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    @Test
    fun aKnownFixAndPanGeocodeTheCentreAndFinishReturnsIt() {
        grant()
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        fix(24.7136, 46.6753)   // already known when the picker opens
        val activity = Robolectric.buildActivity(MapDetectLocationActivity::class.java).setup().get()
        val address = activity.findViewById<Button>(R.id.btn_location_descritpion)
        // The address is looked up after the screen starts, so the test waits for it.
        waitUntil { address.text.contains("Riyadh") }
        assertEquals(LatLng(24.7136, 46.6753), activity.googleMap.cameraPosition.target)
        // Comparing sets means exactly one distinct marker position is allowed, the fix itself.
        assertEquals(setOf(LatLng(24.7136, 46.6753)), activity.googleMap.markers.map { it.position }.toSet())

        // Moving the camera to 21.5433, 39.1728 makes the picker look up the new centre, so the
        // button changes from the Riyadh address to the Jeddah one.
        activity.googleMap.moveCamera(CameraUpdateFactory.newLatLng(LatLng(21.5433, 39.1728)))
        waitUntil { address.text.contains("Jeddah") }
        activity.findViewById<Button>(R.id.btn_finish_location).performClick()

        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Tahlia Street, Al Andalus, Jeddah 23326, Saudi Arabia", result.getStringExtra(Constant.LocationConstant.LOCATION))
        // The coordinates come back as strings of the camera centre, not of the earlier GPS fix.
        assertEquals("21.5433" to "39.1728", result.getStringExtra(Constant.LocationConstant.LAT) to result.getStringExtra(Constant.LocationConstant.LNG))
    }

    @Test
    fun withoutPermissionAndGpsItAsksThenReadsTheFixOnReturn() {
        // No provider is on and no permission is granted, so the picker both asks for permission
        // and shows its GPS dialog.
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { locations.setProviderEnabled(it, false) }
        val activity = Robolectric.buildActivity(MapDetectLocationActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog() != null }   // "your GPS is not enabled"
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(activity).nextStartedActivityForResult   // the permission request itself
        assertEquals(Constant.RequestPermission.REQUEST_GPS_LOCATION, asked.requestCode)

        grant()
        // Result codes of 0 are PERMISSION_GRANTED for both permissions; the grant just before
        // makes later permission checks agree.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0, 0))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()   // to the GPS settings
        // Runs the queued work so the settings screen has been started before it is read.
        ShadowLooper.idleMainLooper()
        val settings = shadowOf(activity).nextStartedActivityForResult

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        fix(30.0444, 31.2357)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)   // as the settings screen returns
        // The fix is read on return even though the result is RESULT_CANCELED, and it is then
        // turned into the Cairo address.
        waitUntil { activity.findViewById<Button>(R.id.btn_location_descritpion).text.contains("Cairo") }
        assertEquals(Constant.RequestCode.GPS_ENABLING, settings.requestCode)
        assertEquals(LatLng(30.0444, 31.2357), activity.googleMap.cameraPosition.target)
    }

    @Test
    fun aDeniedPermissionReadsNoLocation() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = Robolectric.buildActivity(MapDetectLocationActivity::class.java).setup().get()
        val asked = shadowOf(activity).lastRequestedPermission
        val shown = ShadowDialog.getShownDialogs().size
        // -1 is PERMISSION_DENIED for both permissions. The dialog count taken before must not
        // grow, so a denial leads to no further prompt.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1, -1))
        ShadowLooper.idleMainLooper()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)   // no "enable the GPS" prompt
    }
}
