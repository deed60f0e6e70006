package co.ixdevia.montagaty.GPS

/**
 * Told by GPSTracker when it starts looking and each time it has a fix.
 */
interface GPSTrakerListner {
    /**
     * GPSTracker always passes non-null values here. log is the longitude.
     */
    fun onTrackerSuccess(lat: Double?, log: Double?)
    fun onStartTracker()
}
