package co.ixdevia.montagatyprovider.base

import android.content.Context
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager

/** The customer side's adapter, plus the signed-in provider and Insert. */
abstract class ParentRecyclerAdapter<T>(context: Context, data: ArrayList<T>, layoutId: Int = 0) :
    co.ixdevia.montagaty.base.ParentRecyclerAdapter<T>(context, data, layoutId) {

    /** For rows that call the API themselves (NotificationsAdapter). */
    val mSharedPrefManager = SharedPrefManager(context)

    fun Insert(item: T) {
        data.add(item)
        // The new item is last: a list of 3 becomes 4, and row 3 animates in.
        notifyItemInserted(data.size - 1)
    }
}
