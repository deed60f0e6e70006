package co.ixdevia.montagatyprovider.GPS

/** The provider screens use the customer side's tracker (same members, same listener). */
typealias GPSTracker = co.ixdevia.montagaty.GPS.GPSTracker
