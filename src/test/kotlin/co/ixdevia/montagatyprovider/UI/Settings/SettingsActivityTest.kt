/*
 * Checks the settings screen as reached from the More tab of the provider main screen. It covers
 * the alert mode radio, which is saved to prefs and restored on a new instance, and the language
 * popup. Choosing Arabic stores "ar", finishes the screen and restarts the main screen in Arabic.
 * Account deletion runs through a shared scenario helper.
 */
package co.ixdevia.montagatyprovider.UI.Settings

import android.view.View
import co.ixdevia.montagaty.deleteAccountFrom
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Main.MainActivity
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import kotlinx.android.synthetic.main.activity_main_provider.bottomNavigation
import kotlinx.android.synthetic.main.activity_settings_provider.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val server = freshServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Signing in is needed for the main screen, which the settings are opened from.
     */
    private val provider = signIn(server, "provider")

    // opened from the More tab of the provider main screen
    private fun open(): SettingsActivity {
        // English is stored before the main screen is built, so the language label reads
        // "English".
        LanguagePrefManager(app).appLanguage = "en"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.bottomNavigation.selectedItemId = R.id.navigation_more
        // Pending fragment transactions are run so that the More fragment's view exists before it
        // is searched.
        main.supportFragmentManager.executePendingTransactions()
        main.moreFragment!!.requireView().findViewById<View>(R.id.tvSettings).performClick()
        // The settings screen is built from the intent the More tab actually started, so it gets
        // the same extras.
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun arabicRestartsTheMainScreenInArabicAndTheAlertModeIsStoredAndShownAgain() {
        val activity = open()
        assertEquals("English", activity.txv_settings_language.text.toString())
        activity.rad_settings_notifications_ring_tone_and_vibration.performClick()
        // The ringtone-and-vibration choice saves both flags as true.
        assertEquals(true to true, SharedPrefManager(app).run { vibration to ringTone })
        // A fresh instance must read the stored mode back and check the same radio.
        val reopened = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(reopened.rad_settings_notifications_ring_tone_and_vibration.isChecked)
        assertEquals(true to true, SharedPrefManager(app).run { vibration to ringTone })

        activity.txv_settings_language.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called directly with the Arabic item, as a tap on that item
        // would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.lang_arabic))
        assertEquals("ar", LanguagePrefManager(app).appLanguage)
        assertTrue(activity.isFinishing)
        // The main screen is rebuilt from the intent the settings started, and its toolbar must
        // show the Arabic title.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("الرئيسية", main.tvToolbarTitle.text.toString())
    }

    @Test
    fun deleteAccountToastsTheServerErrorElseSignsOutAndRestartsTheApp() = deleteAccountFrom(open(), server, provider)
}
