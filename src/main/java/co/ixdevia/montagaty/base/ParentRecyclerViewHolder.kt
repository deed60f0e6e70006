/*
 * Routes row taps to an OnItemClickListener, passing the tapped view and the row's adapter
 * position at click time. Call setClickableRootView before setOnItemClickListener, or the whole
 * row gets the handler instead.
 */
package co.ixdevia.montagaty.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import co.ixdevia.montagaty.listners.OnItemClickListener

open class ParentRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var clickableRootView: View? = null

    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        // A null listener still installs a handler, which then does nothing on click.
        if (clickableRootView != null) {
            clickableRootView?.setOnClickListener { view ->
                itemClickListener?.onItemClick(
                    view,
                    adapterPosition
                )
            }
        } else {
            itemView.setOnClickListener { view -> itemClickListener?.onItemClick(view, adapterPosition) }
        }
    }

    fun setClickableRootView(clickableRootView: View) {
        this.clickableRootView = clickableRootView
    }

    fun findViewById(viewId: Int): View {
        return itemView.findViewById(viewId)
    }
}
