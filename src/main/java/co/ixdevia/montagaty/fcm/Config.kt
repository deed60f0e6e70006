package co.ixdevia.montagaty.fcm

/**
 * Renaming SHARED_PREF strands a token already stored under the old file name.
 */
object Config {
    /** The preferences file that holds the legacy registration token ("regId"). */
    const val SHARED_PREF = "fcm_pref"
    /** The local broadcast sent once a registration token is stored. */
    const val REGISTRATION_COMPLETE = "registrationComplete"
}
