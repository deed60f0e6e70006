package co.ixdevia.montagaty.listners

import android.view.View

/**
 * A tap on a list row: the tapped view and the row's position.
 */
interface OnItemClickListener {
    /**
     * position counts rows from 0, in the order of the adapter's data.
     */
    fun onItemClick(view: View, position: Int)
}
