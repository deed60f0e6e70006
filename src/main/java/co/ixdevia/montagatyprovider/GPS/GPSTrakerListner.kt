package co.ixdevia.montagatyprovider.GPS

/** The provider screens listen to the shared tracker through the customer side's listener. */
typealias GPSTrakerListner = co.ixdevia.montagaty.GPS.GPSTrakerListner
