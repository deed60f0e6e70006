package co.ixdevia.montagaty.GPS

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/**
 * The device's position from the GPS and network providers. It starts looking when it is made,
 * and looks again on each getLocation() (or read of `location`). The listener hears
 * onStartTracker() when a lookup starts and onTrackerSuccess(lat, lng) for each fix, a known one
 * after the lookup has returned.
 */
class GPSTracker @JvmOverloads constructor(
    context: Context,
    private val listener: GPSTrakerListner? = null
) : LocationListener {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var lastFix: Location? = null
    /**
     * This is false until a lookup finds an enabled provider. It is false again when location
     * permission is missing.
     */
    private var canGetLocation = false

    /**
     * Each read starts a new lookup and posts another onTrackerSuccess when a fix is known.
     */
    val location: Location?
        @JvmName("location") get() = getLocation()
    val latitude: Double
        /**
         * Without a fix this is 0.0, which looks the same as the real coordinate 0.0; check
         * location for null first.
         */
        @JvmName("latitude") get() = lastFix?.latitude ?: 0.0
    val longitude: Double
        @JvmName("longitude") get() = lastFix?.longitude ?: 0.0

    init {
        // Build the tracker on a thread with a Looper, such as the main thread, because the update
        // requests use the calling thread's looper.
        getLocation()
    }

    /** Asks the enabled providers for updates and gives the newest fix known, or null. */
    fun getLocation(): Location? {
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { locationManager.isProviderEnabled(it) }
        canGetLocation = providers.isNotEmpty()
        // With no provider enabled, onStartTracker is not called and any earlier fix is returned
        // unchanged.
        if (!canGetLocation) return lastFix
        listener?.onStartTracker()
        try {
            for (provider in providers) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this)
                val known = locationManager.getLastKnownLocation(provider)
                // The newest fix by time wins. E.g. GPS at time 100 and network at time 200 keeps
                // the network fix.
                if (known != null && (lastFix == null || known.time > lastFix!!.time)) lastFix = known
            }
        } catch (e: SecurityException) {
            // no location permission yet: nothing can be known
            canGetLocation = false
            // This may be a fix from before permission was lost, or null.
            return lastFix
        }
        // heard from the main looper, as a location service answers: after the caller has gone on
        lastFix?.let { fix -> Handler(Looper.getMainLooper()).post { listener?.onTrackerSuccess(fix.latitude, fix.longitude) } }
        return lastFix
    }

    fun getLatitude() = latitude

    fun getLongitude() = longitude

    fun canGetLocation() = canGetLocation

    override fun onLocationChanged(location: Location) {
        // Each update replaces lastFix whatever its age, unlike a lookup, which keeps only a newer
        // fix.
        lastFix = location
        listener?.onTrackerSuccess(location.latitude, location.longitude)
    }

    // LocationManager calls these on devices before API 30, where they have no default body
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    companion object {
        /**
         * Updates come at most once every 60 seconds and only after 10 metres of movement.
         */
        private const val MIN_TIME_MS = 60_000L
        private const val MIN_DISTANCE_M = 10f
    }
}
