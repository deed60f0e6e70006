/*
 * Hosts four tab fragments in one container and switches between them from a bottom navigation
 * bar. All four are added once and then hidden or shown, rather than replaced, so each keeps its
 * state while another tab is visible. initializeBottomNav must run before any show method, because
 * those methods force-unwrap the fragment fields. Each tab change made by the user pushes the tab
 * being left onto a stack. Pressing back with that stack non-empty returns to home; otherwise it
 * asks before closing.
 */
package co.ixdevia.montagatyprovider.UI.Main

import android.content.Intent
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Main.Home.HomeFragment
import co.ixdevia.montagatyprovider.UI.Main.More.MoreFragment
import co.ixdevia.montagatyprovider.UI.Main.Orders.OrdersFragment
import co.ixdevia.montagatyprovider.UI.Main.Store.StoreFragment
import co.ixdevia.montagatyprovider.UI.views.BottomNavigationViewHelper
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.utils.DialogUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener
import kotlinx.android.synthetic.main.activity_main_provider.*
import java.util.Stack

class MainActivity : ParentActivity(),BottomNavigationView.OnNavigationItemReselectedListener,
    BottomNavigationView.OnNavigationItemSelectedListener {


    /**
     * Null until initializeBottomNav fills them, either from fragments the manager restored under
     * their tags or with new instances.
     */
    var homeFragment: HomeFragment? = null
    var ordersFragment: OrdersFragment? = null
    var storeFragment: StoreFragment? = null
    var moreFragment: MoreFragment? = null
    private lateinit var fragmentManager: FragmentManager
    private lateinit var transaction: FragmentTransaction
    /**
     * Menu item ids of tabs left by a user selection, most recent on top.
     */
    private val tabsStack = Stack<Int>()
    /**
     * Holds the menu item id of the visible tab, or 0 before any tab has been shown.
     */
    internal var selectedTab: Int = 0
    /**
     * Does nothing, so tapping the current tab neither re-runs a show method nor pushes onto the
     * stack.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
    }

    companion object {

        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, MainActivity::class.java)
            // With CLEAR_TOP, any activities above an existing MainActivity in the task are
            // closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            appCompatActivity.startActivity(intent)
        }
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_main_provider
    }

    override fun initializeComponents() {
        Log.d("MAs", "initializeComponents: main provider")
        BottomNavigationViewHelper.disableShiftMode(bottomNavigation)
        bottomNavigation.setOnNavigationItemSelectedListener(this)
        bottomNavigation.setOnNavigationItemReselectedListener(this)
        initializeBottomNav()

    }

    /**
     * Returning true lets the bar mark the tapped item as selected, including for an id that
     * matches no branch.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigation_home -> showHome(true)
            R.id.navigation_orders -> showOrders(true)
            R.id.navigation_store -> showStore(true)
            R.id.navigation_more -> showProfile(true)

        }
        return true
    }


    fun initializeBottomNav() {

        // A recreated screen (e.g. after a rotation) takes back the fragments it restored.
        homeFragment = supportFragmentManager.findFragmentByTag("home") as HomeFragment? ?: HomeFragment()
        moreFragment = supportFragmentManager.findFragmentByTag("more") as MoreFragment? ?: MoreFragment()
        ordersFragment = supportFragmentManager.findFragmentByTag("orders") as OrdersFragment? ?: OrdersFragment()
        storeFragment = supportFragmentManager.findFragmentByTag("store") as StoreFragment? ?: StoreFragment()

        fragmentManager = supportFragmentManager
        transaction = fragmentManager.beginTransaction()
        // On recreation the restored fragments are already attached, so adding them again would
        // duplicate them; the home fragment stands in for all four.
        if (!homeFragment!!.isAdded) {
            transaction.add(R.id.frameContent, homeFragment!!, "home")
            transaction.add(R.id.frameContent, storeFragment!!, "store")
            transaction.add(R.id.frameContent, ordersFragment!!, "orders")
            transaction.add(R.id.frameContent, moreFragment!!, "more")
        }
        // Commits even when nothing was added, leaving an empty transaction.
        transaction.commit()
        bottomNavigation.setOnNavigationItemReselectedListener(this)
        bottomNavigation.setOnNavigationItemSelectedListener(this)
        bottomNavigation.selectedItemId = R.id.navigation_home

        showHome(true)


    }


    /**
     * b is true for a user selection and false when back navigation calls it, so returning home by
     * back pushes nothing and the stack can shrink.
     */
    private fun showHome(b: Boolean) {
        if (b) {
            // Skips the push on the very first show, when no tab has been visible yet.
            if (selectedTab != 0) {
                tabsStack.push(selectedTab)
            }
        }


        // A fresh transaction is needed because the one stored in the field has already been
        // committed.
        transaction = fragmentManager.beginTransaction()
        Log.d("MAS", "Homeeee")
        transaction.hide(ordersFragment!!)
        transaction.hide(moreFragment!!)
        transaction.hide(storeFragment!!)
        transaction.show(homeFragment!!)

        transaction.commit()
        // Updated right away even though the commit is applied later, so the stack and the bar
        // stay in step with the tab just requested.
        selectedTab = R.id.navigation_home
        setToolbarTitle(getString(R.string.home))
    }

    private fun showOrders(b: Boolean) {
        if (b) {
            if (selectedTab != 0) {
                tabsStack.push(selectedTab)
            }
        }


        transaction = fragmentManager.beginTransaction()
        Log.d("MAS", "orders")
        transaction.hide(homeFragment!!)
        transaction.hide(moreFragment!!)
        transaction.hide(storeFragment!!)
        transaction.show(ordersFragment!!)

        transaction.commit()
        selectedTab = R.id.navigation_orders
        setToolbarTitle(getString(R.string.my_orders))
    }

    private fun showStore(b: Boolean) {
        if (b) {
            if (selectedTab != 0) {
                tabsStack.push(selectedTab)
            }
        }


        transaction = fragmentManager.beginTransaction()
        Log.e(">>>>>>>>>>>>>", "Homeeee")
        transaction.hide(ordersFragment!!)
        transaction.hide(moreFragment!!)
        transaction.hide(homeFragment!!)
        transaction.show(storeFragment!!)

        transaction.commit()
        selectedTab = R.id.navigation_store
        setToolbarTitle(getString(R.string.family))
    }

    private fun showProfile(b: Boolean) {
        if (b) {
            if (selectedTab != 0) {
                tabsStack.push(selectedTab)
            }
        }


        transaction = fragmentManager.beginTransaction()
        Log.e(">>>>>>>>>>>>>", "Homeeee")
        transaction.hide(ordersFragment!!)
        transaction.hide(homeFragment!!)
        transaction.hide(storeFragment!!)
        transaction.show(moreFragment!!)
        transaction.commit()
        selectedTab = R.id.navigation_more
        setToolbarTitle(getString(R.string.menu))
    }

    override fun isFullScreen(): Boolean = false

    override fun isEnableToolbar(): Boolean = true

    override fun isEnableBack(): Boolean = false
    override fun hideInputType(): Boolean = false

    override fun isRecycle(): Boolean = false

    override fun onBackPressed() {
        // Back on home falls through to the close prompt, even with entries left on the stack.
        // Example: home, then orders, then store gives a stack of [home, orders]. Back pops orders
        // and shows home, leaving [home]. Back again sees home selected and opens the dialog.
        if (tabsStack.size > 0 && selectedTab != R.id.navigation_home) {
            // Detached so that setting selectedItemId below does not call showHome(true) and push
            // a tab back onto the stack.
            bottomNavigation.setOnNavigationItemSelectedListener(null)
            var tab = tabsStack.pop()
            // Every known tab id leads to home, so only one entry is consumed per back press.
            when (tab) {
                R.id.navigation_home -> {
                    showHome(false)
                    tab = R.id.navigation_home
                }
                R.id.navigation_orders -> {
                    showHome(false)
                    tab = R.id.navigation_home
                }
                R.id.navigation_store -> {
                    showHome(false)
                    tab = R.id.navigation_home
                }
                R.id.navigation_more -> {
                    showHome(false)
                    tab = R.id.navigation_home
                }
            }
            bottomNavigation.selectedItemId = tab
            bottomNavigation.setOnNavigationItemSelectedListener(this)
        } else {
            DialogUtil.showFancyDialog(mActivity, getString(R.string.alert), getString(R.string.close_app), getString(R.string.no), getString(R.string.yes),
                R.drawable.ic_alert,
                FancyAlertDialogListener {
                    // Only the "yes" button calls through to the default back handling; "no" just
                    // dismisses the dialog.
                    super@MainActivity.onBackPressed()
                },
                FancyAlertDialogListener {
                })
        }
    }

}
