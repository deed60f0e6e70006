// Stand-in for Google Maps (play-services-maps needs Google Play services, absent here, so its map never
// becomes ready): keeps camera, markers and listeners in memory, calls onMapReady on the main looper, draws nothing.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

/** A camera move: turns the current position into the new one. */
class CameraUpdate internal constructor(internal val move: (CameraPosition) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic fun newLatLng(latLng: LatLng?) = CameraUpdate { it.copy(target = latLng!!) }
    @JvmStatic fun newLatLngZoom(latLng: LatLng?, zoom: Float) = CameraUpdate { CameraPosition(latLng!!, zoom) }
    /**
     * The real factory also zooms so that the bounds fit inside the padding. This stub only
     * centres on them, keeps the zoom, and ignores width, height and padding.
     */
    @JvmStatic fun newLatLngBounds(bounds: LatLngBounds, width: Int, height: Int, padding: Int) =
        CameraUpdate { it.copy(target = bounds.center) }
}

object MapsInitializer {
    @JvmStatic fun initialize(context: Context?) = 0
}

class GoogleMap internal constructor() {
    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }

    fun interface OnCameraChangeListener {
        fun onCameraChange(cameraPosition: CameraPosition)
    }

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    private val markerList = ArrayList<Marker>()
    /** The markers on the map now, in the order they were added. */
    val markers: List<Marker> get() = markerList
    private var mapClickListener: OnMapClickListener? = null
    private var cameraChangeListener: OnCameraChangeListener? = null

    fun setOnMapClickListener(listener: OnMapClickListener?) { mapClickListener = listener }
    fun setOnCameraChangeListener(listener: OnCameraChangeListener?) { cameraChangeListener = listener }

    /** Moves the camera; the camera listener hears of the new position once the main looper runs. */
    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.move(cameraPosition)
        val position = cameraPosition
        Handler(Looper.getMainLooper()).post { cameraChangeListener?.onCameraChange(position) }
    }

    /**
     * The move happens at once here, where the real map animates over time.
     */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun addMarker(options: MarkerOptions) =
        Marker(options.position, options.title) { markerList.remove(it) }.also { markerList.add(it) }

    /** Removes every marker. */
    fun clear() = markerList.clear()

    internal fun click() = mapClickListener?.onMapClick(cameraPosition.target)

    internal fun deliver(callback: OnMapReadyCallback) = Handler(Looper.getMainLooper()).post { callback.onMapReady(this) }
}

/** A map view: a click on it is a click on the map at the camera's target. */
class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val map = GoogleMap()

    init { setOnClickListener { map.click() } }

    fun onCreate(savedInstanceState: Bundle?) {}
    fun onResume() {}
    fun getMapAsync(callback: OnMapReadyCallback) { map.deliver(callback) }
}

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { setOnClickListener { map.click() } }

    fun getMapAsync(callback: OnMapReadyCallback) { map.deliver(callback) }
}
