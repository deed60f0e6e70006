package co.ixdevia.montagaty.App

object Constant {

    /**
     * GET_LOCATION is matched against the result code of the map picker, so it must differ from
     * other request codes of the same activity.
     */
    object RequestCode {
        /** The map picker's result. */
        const val GET_LOCATION = 1000
    }

    /** Intent-extra keys of the map picker's result. */
    object LocationConstant {
        /**
         * The picker writes these keys and the screen that started it reads them back, so both
         * sides must use these constants.
         */
        const val LOCATION = "location"
        const val LAT = "lat"
        const val LNG = "lng"
    }

    /**
     * The login state file and its keys. The provider's Constant.SharedPrefKey names these same
     * values: Splash routes a provider by this file, and provider screens read the token from it.
     */
    object SharedPrefKey {
        /**
         * If a value changes here, the provider's copy must change with it, and state already
         * stored under the old name is no longer read.
         */
        const val SHARED_PREF_NAME = "montagaty_pref"
        const val LOGIN_STATUS = "login_status"
        const val IS_ACTIVATED = "is_activated"
        const val IS_PROVIDER = "is_provider"
        const val USER = "user"
        const val VIBRATION = "vibration"
        const val RING_TONE = "ring_tone"
        const val GUEST_STATUS = "guest_status"
    }
}
