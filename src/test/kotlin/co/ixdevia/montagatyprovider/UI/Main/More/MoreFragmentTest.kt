/*
 * Opens the More tab of the provider's main screen, checks where each of its entries leads, then
 * signs out. opens clicks a view and removes the next started intent, so each check sees only the
 * intent from its own click. Sign-out must give exit status 0, start the splash screen and clear
 * the stored login status.
 */
package co.ixdevia.montagatyprovider.UI.Main.More

import android.content.Intent
import android.view.View
import co.ixdevia.montagaty.UI.Splash.SplashActivity
import co.ixdevia.montagaty.exitStatusOf
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.ContactUs.ContactUsActivity
import co.ixdevia.montagatyprovider.UI.EditProfile.EditProfileActivity
import co.ixdevia.montagatyprovider.UI.Main.MainActivity
import co.ixdevia.montagatyprovider.UI.MyWallet.MyWalletActivity
import co.ixdevia.montagatyprovider.UI.Notifications.NotificationsActivity
import co.ixdevia.montagatyprovider.UI.Pages.PagesActivity
import co.ixdevia.montagatyprovider.UI.Settings.SettingsActivity
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import co.ixdevia.montgatyprovider.UI.Representatives.MyRepresntative.MyRepsActivity
import kotlinx.android.synthetic.main.activity_main_provider.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreFragmentTest {
    @Test
    fun linksOpenTheirScreensAndSignOutRestartsTheApp() {
        signIn(freshServer(), "provider")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.bottomNavigation.selectedItemId = R.id.navigation_more
        activity.supportFragmentManager.executePendingTransactions()
        // nextStartedActivity removes the intent it returns, so a click that starts nothing gives
        // null and the !! on its component fails.
        fun opens(id: Int): Intent {
            activity.findViewById<View>(id).performClick()
            return shadowOf(activity).nextStartedActivity
        }
        // These entries carry nothing that needs checking beyond their target class.
        for ((id, screen) in listOf(R.id.ibEditProfile to EditProfileActivity::class, R.id.tvComplains to ContactUsActivity::class,
                R.id.tvNotifications to NotificationsActivity::class, R.id.tvSettings to SettingsActivity::class,
                R.id.tvMyWallet to MyWalletActivity::class, R.id.myReps to MyRepsActivity::class))
            assertEquals(screen.java.name, opens(id).component!!.className)
        // The agreements entry reuses the pages screen and chooses the terms page through the
        // "page" extra.
        assertEquals("terms", opens(R.id.tvAgreements).also { assertEquals(PagesActivity::class.java.name, it.component!!.className) }.getStringExtra("page"))
        // The started intent wraps another in EXTRA_INTENT, as a chooser intent does; the wrapped
        // intent must be ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, opens(R.id.tvShareApp).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        // exitStatusOf runs the logout click and yields the exit status it reports, which must be
        // 0.
        assertEquals(0, exitStatusOf { activity.findViewById<View>(R.id.tvLogOut).performClick() })
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(SharedPrefManager(activity).loginStatus)
    }
}
