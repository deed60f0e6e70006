package co.ixdevia.montagatyprovider.App

import co.ixdevia.montagaty.App.Constant as CustomerConstant

object Constant {

    object RequestCode {
        /**
         * Same value as the customer side, so either side's location result carries the same
         * request code.
         */
        const val GET_LOCATION = CustomerConstant.RequestCode.GET_LOCATION
        /** The system location settings screen. */
        const val GPS_ENABLING = 1001
    }

    object RequestPermission {
        /** MapDetectLocationActivity handles the permission result for 800. */
        const val REQUEST_GPS_LOCATION = 800
    }

    /**
     * Same extra keys as the customer side; EditProfileActivity reads LOCATION, LAT and LNG from
     * the map result with these.
     */
    object LocationConstant {
        const val LOCATION = CustomerConstant.LocationConstant.LOCATION
        const val LAT = CustomerConstant.LocationConstant.LAT
        const val LNG = CustomerConstant.LocationConstant.LNG
    }

    /** The same file and keys as the customer side (one login state for the whole app). */
    object SharedPrefKey {
        const val SHARED_PREF_NAME = CustomerConstant.SharedPrefKey.SHARED_PREF_NAME
        const val LOGIN_STATUS = CustomerConstant.SharedPrefKey.LOGIN_STATUS
        const val IS_ACTIVATED = CustomerConstant.SharedPrefKey.IS_ACTIVATED
        const val IS_PROVIDER = CustomerConstant.SharedPrefKey.IS_PROVIDER
        const val USER = CustomerConstant.SharedPrefKey.USER
        const val VIBRATION = CustomerConstant.SharedPrefKey.VIBRATION
        const val RING_TONE = CustomerConstant.SharedPrefKey.RING_TONE
        const val GUEST_STATUS = CustomerConstant.SharedPrefKey.GUEST_STATUS
    }
}
