/*
 * Adjusts a bottom navigation bar in two ways. One routine forces every item into non-shifting
 * mode by writing a private flag through reflection. The other hides the bar while the soft
 * keyboard is open and shows it again when the keyboard closes.
 */
package co.ixdevia.montagatyprovider.UI.views

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

object BottomNavigationViewHelper {

    /**
     * The menu view is taken as the bar's first child. If the mShiftingMode field is missing or
     * access is refused, the error is logged rather than thrown. A missing field stops the routine
     * before the item loop runs, so no item is changed.
     */
    @SuppressLint("RestrictedApi")
    fun disableShiftMode(view: BottomNavigationView) {
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            val shiftingMode = menuView::class.java.getDeclaredField("mShiftingMode")
            shiftingMode.isAccessible = true
            shiftingMode.setBoolean(menuView, false)
            shiftingMode.isAccessible = false
            for (i in 0 until menuView.childCount) {
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.setShifting(false)
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData()!!.isChecked)
            }
        } catch (e: NoSuchFieldException) {
            Log.e("BNVHelper", "Unable to get shift mode field", e)
        } catch (e: IllegalAccessException) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e)
        }

    }

    fun hideOnKeyboard(view: BottomNavigationView, activity: Activity) {
        // The listener gets true when the keyboard opens. Setting GONE then takes the bar out of
        // layout, so it no longer uses any space.
        KeyboardVisibilityEvent.setEventListener(activity){visibility->
            if (visibility){
                view.visibility=View.GONE
            }else{
                view.visibility=View.VISIBLE
            }
        }
    }
}
