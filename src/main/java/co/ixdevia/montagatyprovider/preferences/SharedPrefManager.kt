/*
 * Persists session flags, sound settings and the signed-in user's profile in one private
 * preferences file. Each flag has a getter that reads a boolean defaulting to false and a setter
 * that writes it back. The Kotlin properties at the end delegate to those same methods. The user
 * profile is kept as Gson JSON under a single key, and Logout wipes every key in the file.
 */
package co.ixdevia.montagatyprovider.preferences

import android.content.Context
import android.content.SharedPreferences

import co.ixdevia.montagatyprovider.App.Constant
import co.ixdevia.montagatyprovider.App.Constant.SharedPrefKey
import co.ixdevia.montagatyprovider.models.UserResponse.UserModel

import com.google.gson.Gson

class SharedPrefManager(internal var mContext: Context) {
    internal var mSharedPreferences: SharedPreferences = mContext.getSharedPreferences( Constant.SharedPrefKey.SHARED_PREF_NAME,  Context.MODE_PRIVATE)
    /**
     * One editor is created at construction and reused by most setters, and each setter writes its
     * own put out with commit or apply.
     */
    internal var mEditor: SharedPreferences.Editor = mSharedPreferences.edit()
    internal var isGuest: Boolean = false

    fun getLoginStatus(): Boolean {
        return mSharedPreferences.getBoolean(SharedPrefKey.LOGIN_STATUS, false)
    }

    fun setLoginStatus(status: Boolean) {
        mEditor.putBoolean(SharedPrefKey.LOGIN_STATUS, status)
        // commit writes synchronously on the calling thread, unlike the apply used for user data
        // and the sound settings.
        mEditor.commit()
    }

    fun isProvider(): Boolean {
        return mSharedPreferences.getBoolean(SharedPrefKey.IS_PROVIDER, false)
    }

    fun setProvider(status: Boolean) {
        mEditor.putBoolean(SharedPrefKey.IS_PROVIDER, status)
        mEditor.commit()
    }

    fun isActivated(): Boolean {
        return mSharedPreferences.getBoolean(SharedPrefKey.IS_ACTIVATED, false)
    }

    fun setActivated(isActivated: Boolean) {
        mEditor.putBoolean(SharedPrefKey.IS_ACTIVATED, isActivated)
        mEditor.commit()
    }


    fun getUserData(): UserModel {
        // Rebuilds a UserModel with Gson from the JSON string that setUserData stored.
        val userModel = Gson().fromJson<UserModel>(
            mSharedPreferences.getString(SharedPrefKey.USER, null),
            UserModel::class.java
        )
        return userModel
    }

    fun setUserData(userModel: UserModel) {
        mEditor.putString(SharedPrefKey.USER, Gson().toJson(userModel))
        mEditor.apply()
    }

    fun getVibration(): Boolean {
        return mSharedPreferences.getBoolean(SharedPrefKey.VIBRATION, false)
    }

    fun setVibration(vibration: Boolean) {
        // Uses a fresh editor instead of mEditor, and apply persists the value asynchronously.
        mSharedPreferences.edit().putBoolean(SharedPrefKey.VIBRATION, vibration).apply()
    }

    fun getRingTone(): Boolean {
        return mSharedPreferences.getBoolean(SharedPrefKey.RING_TONE, false)
    }

    fun setRingTone(ringTone: Boolean) {
        mSharedPreferences.edit().putBoolean(SharedPrefKey.RING_TONE, ringTone).apply()
    }


    fun isGuest(): Boolean {
        return mSharedPreferences.getBoolean(SharedPrefKey.GUEST_STATUS, false)
    }

    fun setGuest(guest: Boolean) {
        mEditor.putBoolean(SharedPrefKey.GUEST_STATUS, guest)
        mEditor.commit()
    }

    var loginStatus: Boolean
        @JvmName("loginStatus") get() = getLoginStatus()
        @JvmName("loginStatus") set(status) = setLoginStatus(status)
    var activated: Boolean
        get() = isActivated()
        @JvmName("activated") set(activated) = setActivated(activated)
    var userData: UserModel
        @JvmName("userData") get() = getUserData()
        @JvmName("userData") set(userModel) = setUserData(userModel)
    var vibration: Boolean
        @JvmName("vibration") get() = getVibration()
        @JvmName("vibration") set(vibration) = setVibration(vibration)
    var ringTone: Boolean
        @JvmName("ringTone") get() = getRingTone()
        @JvmName("ringTone") set(ringTone) = setRingTone(ringTone)
    var guest: Boolean
        get() = isGuest()
        @JvmName("guest") set(guest) = setGuest(guest)

    fun Logout() {
        // clear removes every key in this file, including login status and user data, and apply
        // writes the change without blocking.
        mEditor.clear()
        mEditor.apply()
    }
}
