// Stand-in for Google Maps' model classes (play-services-maps needs Google Play services, absent here):
// plain values the app's map code builds; nothing is drawn.
package com.google.android.gms.maps.model

import androidx.annotation.DrawableRes

/**
 * Values are kept as given here; the real LatLng clamps latitude to -90..90 and wraps longitude.
 */
data class LatLng(val latitude: Double, val longitude: Double)

data class CameraPosition(val target: LatLng, val zoom: Float)

class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {
    val center get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)

    class Builder {
        private val points = ArrayList<LatLng>()
        fun include(point: LatLng) = apply { points.add(point) }
        fun build() = LatLngBounds(
            LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
            LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude }))
    }
}

class BitmapDescriptor(@DrawableRes val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic fun fromResource(@DrawableRes resourceId: Int) = BitmapDescriptor(resourceId)
}

class MarkerOptions {
    @JvmField var title: String? = null
    var position: LatLng? = null
        private set

    fun position(latLng: LatLng) = apply { position = latLng }
    fun title(title: String?) = apply { this.title = title }
    fun getTitle() = title
    fun icon(descriptor: BitmapDescriptor?) = this
}

/** A marker on a map; [remove] takes it off the map it was added to. */
class Marker internal constructor(val position: LatLng?, val title: String?, private val onRemove: (Marker) -> Unit) {
    fun remove() = onRemove(this)
}
