/*
 * Checks the settings screen as reached from MainActivity. The alert-mode radio writes vibration
 * and ringTone through SharedPrefManager, and a newly created SettingsActivity shows the stored
 * mode again without rewriting it. Choosing Arabic from the language popup stores "ar", finishes
 * the screen and starts a MainActivity that renders in Arabic. The account-deletion test passes
 * the screen, server and user to the shared deleteAccountFrom helper. JUnit creates a new instance
 * for each test, so each test gets its own freshServer and signed-in user from the fields.
 */
package co.ixdevia.montagaty.UI.Settings

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.deleteAccountFrom
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.preferences.SharedPrefManager
import co.ixdevia.montagaty.signIn
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_settings.*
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
    private val user = signIn(server, "user")

    @Test
    fun arabicRestartsTheMainScreenInArabicAndTheAlertModeIsStoredAndShownAgain() {
        LanguagePrefManager(app).appLanguage = "en"
        // Opening settings through tvSettings gives SettingsActivity the exact intent MainActivity
        // builds.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply { tvSettings.performClick() }
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // With the language preference set to "en", the language row reads English.
        assertEquals("English", activity.txv_settings_language.text.toString())
        activity.rad_settings_notifications_vibration.performClick()
        // Vibration on means ringTone off. The same pair is checked again after a second screen is
        // created, so creating the screen must not overwrite the stored mode.
        assertEquals(true to false, SharedPrefManager(app).run { vibration to ringTone })
        val reopened = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(reopened.rad_settings_notifications_vibration.isChecked)
        assertEquals(true to false, SharedPrefManager(app).run { vibration to ringTone })

        activity.txv_settings_language.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called directly with the Arabic menu item, standing in for a tap
        // on that row.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.lang_arabic))
        assertEquals("ar", LanguagePrefManager(app).appLanguage)
        assertTrue(activity.isFinishing)
        // The settings screen is finishing, so the MainActivity it started is built to check that
        // its label now shows the Arabic text.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("الإعدادات", main.tvSettings.text.toString())
    }

    @Test
    fun deleteAccountToastsTheServerErrorElseSignsOutAndRestartsTheApp() = deleteAccountFrom(Robolectric.buildActivity(SettingsActivity::class.java).setup().get(), server, user)
}
