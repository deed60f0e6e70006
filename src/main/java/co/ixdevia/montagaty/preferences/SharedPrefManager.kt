/*
 * Keeps login, activation, provider, guest, sound and user data in one private preferences file.
 * Reads go straight to SharedPreferences, and missing booleans read as false. Most writes go
 * through a single editor created in init, though vibration and ringTone open their own. Some
 * setters commit synchronously and others apply asynchronously. Logout wipes every key in the
 * file. The explicit get/set functions give Java callers normal names, since several accessors are
 * renamed with JvmName.
 */
package co.ixdevia.montagaty.preferences

import android.content.Context
import android.content.SharedPreferences
import co.ixdevia.montagaty.App.Constant.SharedPrefKey
import co.ixdevia.montagaty.models.UserResponse.UserModel
import com.google.gson.Gson

class SharedPrefManager (internal var mContext: Context) {

    internal var mSharedPreferences: SharedPreferences
    /**
     * This one editor is shared by most setters, so pending edits from one setter are written by
     * the next commit or apply.
     */
    internal var mEditor: SharedPreferences.Editor

    internal var isGuest = false

    var loginStatus: Boolean
        get() = mSharedPreferences.getBoolean(SharedPrefKey.LOGIN_STATUS, false)

        /**
         * Renamed so it does not clash with setLoginStatus(Boolean) further down.
         */
        @JvmName("loginStatus") set(loginStatus) {
            mEditor.putBoolean(SharedPrefKey.LOGIN_STATUS, loginStatus)
            // commit blocks until the write finishes.
            mEditor.commit()
        }
    var isActivated: Boolean
        get() = mSharedPreferences.getBoolean(SharedPrefKey.IS_ACTIVATED, false)

        set(activated) {
            mEditor.putBoolean(SharedPrefKey.IS_ACTIVATED, activated)
            mEditor.commit()
        }
    /**
     * Delegates to isActivated; the setter is renamed because isActivated already produces
     * setActivated on the JVM.
     */
    @set:JvmName("activated") var activated by this::isActivated
    var isProvider: Boolean
        get() = mSharedPreferences.getBoolean(SharedPrefKey.IS_PROVIDER, false)

        set(provider) {
            mEditor.putBoolean(SharedPrefKey.IS_PROVIDER, provider)
            mEditor.commit()
        }

    var userData: UserModel
        @JvmName("userData") get() {
            val gson = Gson()
            // The user is stored as JSON text by the setter, and Gson maps it back to a UserModel
            // here.
            return gson.fromJson(
                mSharedPreferences.getString(SharedPrefKey.USER, null),
                UserModel::class.java

            )

        }
        @JvmName("userData") set(userModel) {
            mEditor.putString(SharedPrefKey.USER, Gson().toJson(userModel))
            mEditor.apply()
        }

    var vibration: Boolean
        get() = mSharedPreferences.getBoolean(SharedPrefKey.VIBRATION, false)

        @JvmName("vibration") set(vibration) {
            // Opens a fresh editor instead of the shared mEditor.
            mSharedPreferences.edit().putBoolean(SharedPrefKey.VIBRATION, vibration).apply()
        }


    var ringTone: Boolean
        get() = mSharedPreferences.getBoolean(SharedPrefKey.RING_TONE, false)

        @JvmName("ringTone") set(ringTone) {
            mSharedPreferences.edit().putBoolean(SharedPrefKey.RING_TONE, ringTone).apply()
        }

    fun getUserData() = userData
    fun setUserData(userModel: UserModel) { userData = userModel }
    fun setLoginStatus(status: Boolean) { loginStatus = status }
    fun setVibration(vibration: Boolean) { this.vibration = vibration }
    fun setRingTone(ringTone: Boolean) { this.ringTone = ringTone }

    /**
     * Reads the stored GUEST_STATUS flag, not the isGuest field.
     */
    fun isGuest(): Boolean = mSharedPreferences.getBoolean(SharedPrefKey.GUEST_STATUS, false)

    fun setGuest(guest: Boolean) {
        mEditor.putBoolean(SharedPrefKey.GUEST_STATUS, guest)
        mEditor.commit()
    }

    fun Logout() {
        // clear removes all keys in this file, including user data and login status.
        mEditor.clear()
        mEditor.apply()
    }

    /**
     * The editor fields have no initializers, so they must be assigned here before any accessor
     * runs.
     */
    init {
        mSharedPreferences =
            mContext.getSharedPreferences(SharedPrefKey.SHARED_PREF_NAME, Context.MODE_PRIVATE)
        mEditor = mSharedPreferences.edit()
    }
}
