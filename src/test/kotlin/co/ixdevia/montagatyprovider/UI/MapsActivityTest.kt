/*
 * Checks the sample map screen: once its map is ready, it has one marker titled "Marker in Sydney"
 * at -34, 151, with the camera centred there.
 */
package co.ixdevia.montagatyprovider.UI

import co.ixdevia.montagatyprovider.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MapsActivityTest {
    @Test
    fun mapReadyAddsSydneyMarkerAndCentresOnIt() {
        val activity = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        // getMapAsync hands the map to the callback; idling the main looper runs the callback, so
        // map is set before the checks.
        ShadowLooper.idleMainLooper()

        val sydney = LatLng(-34.0, 151.0)
        assertEquals(listOf("Marker in Sydney" to sydney), map!!.markers.map { it.title to it.position })
        assertEquals(sydney, map!!.cameraPosition.target)
    }
}
