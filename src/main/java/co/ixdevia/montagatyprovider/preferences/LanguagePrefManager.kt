/*
 * Stores the chosen app language code in a private preferences file and falls back to the device
 * locale's language when nothing has been saved.
 */
package co.ixdevia.montagatyprovider.preferences

import android.content.Context
import android.content.SharedPreferences

import java.util.Locale

class LanguagePrefManager(private val mContext: Context) {

    var appLanguage: String?
        @JvmName("appLanguage") get() {
            val preferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
            // Nothing is cached, so each read sees the latest value written by the setter.
            return preferences.getString(App_LANGUAGE, Locale.getDefault().language)
        }
        @JvmName("appLanguage") set(language) {
            val editor = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()

            editor.putString(App_LANGUAGE, language)
            editor.apply()
        }

    fun getAppLanguage() = appLanguage

    companion object {
        private val SHARED_PREF_NAME = "Mira_pref"
        private val App_LANGUAGE = "Mira_language"
    }


}
