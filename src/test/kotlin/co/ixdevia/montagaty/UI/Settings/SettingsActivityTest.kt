package co.ixdevia.montagaty.UI.Settings

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.exitStatusOf
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.preferences.SharedPrefManager
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagaty.waitUntil
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_settings.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val server = freshServer()
    private val app = RuntimeEnvironment.getApplication()
    private val user = signIn(server, "user")

    @Test
    fun arabicRestartsTheMainScreenInArabicAndTheAlertModeIsStored() {
        LanguagePrefManager(app).appLanguage = "en"
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply { tvSettings.performClick() }
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("English", activity.txv_settings_language.text.toString())
        activity.rad_settings_notifications_vibration.performClick()
        assertEquals(true to false, SharedPrefManager(app).run { vibration to ringTone })

        activity.txv_settings_language.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.lang_arabic))
        assertEquals("ar", LanguagePrefManager(app).appLanguage)
        assertTrue(activity.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("الإعدادات", main.tvSettings.text.toString())
    }

    @Test
    fun deleteAccountToastsTheServerErrorElseSignsOutAndRestartsTheApp() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val account = server.users.single { it.id == user.id }
        account.token = "other"
        activity.delete_acc.performClick()
        waitUntil { ShadowToast.getLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Unauthenticated"))

        account.token = SharedPrefManager(app).userData.token!!
        assertEquals(0, exitStatusOf { activity.delete_acc.performClick(); waitUntil { false } })
        assertTrue(account.deleted)
        assertFalse(SharedPrefManager(app).loginStatus)
        assertEquals("co.ixdevia.montagaty.UI.Splash.SplashActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }
}
