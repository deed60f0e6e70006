/*
 * Checks the provider's main screen: its four tab fragments, the bottom navigation, each tab's
 * toolbar title, back-press handling and a recreate. The tabs are fragments kept in the screen and
 * shown or hidden, so the tests read isHidden rather than which fragment is attached. Sign-in is
 * done before the activity is built.
 */
package co.ixdevia.montagatyprovider.UI.Main

import android.app.AlertDialog
import co.ixdevia.montagaty.freshServer
import co.ixdevia.montagaty.signIn
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import kotlinx.android.synthetic.main.activity_main_provider.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun tabsShowTheirFragmentAndBackLeadsHomeThenAsksBeforeClosing() {
        val app = RuntimeEnvironment.getApplication()
        signIn(freshServer(), "provider")
        LanguagePrefManager(app).appLanguage = "en"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lists the tab fragments that are not hidden; the !! requires all four to exist after
        // setup.
        fun shown() = listOf(activity.homeFragment, activity.ordersFragment, activity.storeFragment, activity.moreFragment).filter { !it!!.isHidden }
        assertEquals(listOf(activity.homeFragment), shown())

        // Each pair is a menu item and the title its tab must put in the toolbar.
        for ((tab, title) in listOf(R.id.navigation_orders to R.string.my_orders, R.id.navigation_store to R.string.family, R.id.navigation_more to R.string.menu)) {
            activity.bottomNavigation.selectedItemId = tab
            // Tab switches go through fragment transactions, so pending ones are run before the
            // title or visibility is checked.
            activity.supportFragmentManager.executePendingTransactions()
            assertEquals(app.getString(title), activity.tvToolbarTitle.text.toString())
        }
        assertEquals(listOf(activity.moreFragment), shown())

        // Back from a tab other than home returns to home and selects its menu item instead of
        // leaving the screen.
        activity.onBackPressed()
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals(listOf(activity.homeFragment), shown())
        assertEquals(R.id.navigation_home, activity.bottomNavigation.selectedItemId)

        // Back on home asks first with a close_app dialog. Its positive button ends the activity
        // once the main looper has run its queued work.
        activity.onBackPressed()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.close_app), shadowOf(confirm).message)
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRotatedScreenKeepsItsFourTabs() {
        signIn(freshServer(), "provider")
        // recreate destroys and rebuilds the activity as a rotation does. The rebuilt activity
        // must reuse its fragments, so exactly four sit in frameContent, not eight, and only home
        // is visible.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        activity.supportFragmentManager.executePendingTransactions()
        val tabs = activity.supportFragmentManager.fragments.filter { it.id == R.id.frameContent }
        assertEquals(4, tabs.size)
        assertEquals(listOf(activity.homeFragment), tabs.filter { !it.isHidden })
    }
}
