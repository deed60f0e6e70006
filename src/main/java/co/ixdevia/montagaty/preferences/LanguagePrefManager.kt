/*
 * Persists the app's language code in a private preferences file and reads it back, falling back
 * to the device locale's language.
 */
package co.ixdevia.montagaty.preferences

import android.content.Context
import java.util.Locale

class LanguagePrefManager(private val mContext: Context) {
    /**
     * If no language has been saved, this returns the current default locale's language code.
     */
    fun getAppLanguage(): String? {
        return mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
            .getString(App_LANGUAGE, Locale.getDefault().language)
    }

    fun setAppLanguage(language: String?) {
        val editor = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(App_LANGUAGE, language)
        // apply writes asynchronously, so a read straight after still sees the new value in
        // memory.
        editor.apply()
    }

    /**
     * The JvmName renames avoid clashes with getAppLanguage/setAppLanguage, which already have the
     * JVM signatures this property would generate.
     */
    var appLanguage: String?
        @JvmName("appLanguage") get() = getAppLanguage()
        @JvmName("appLanguage") set(language) = setAppLanguage(language)

    companion object {
        private val SHARED_PREF_NAME = "Nadia_pref"
        private val App_LANGUAGE = "Nadia_language"
    }

}
