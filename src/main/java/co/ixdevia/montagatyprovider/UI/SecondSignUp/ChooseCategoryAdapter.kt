package co.ixdevia.montagatyprovider.UI.SecondSignUp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentRecyclerAdapter
import co.ixdevia.montagatyprovider.base.ParentRecyclerViewHolder
import co.ixdevia.montagatyprovider.models.ListModel

/**
 * Each checkbox change is forwarded to listener with its row, item and new checked state; the
 * adapter keeps the ticked items only to show them again when a row is bound.
 */
class ChooseCategoryAdapter(context: Context, data: ArrayList<ListModel>, layoutId: Int,
    private var listener:OnCategoryChoosen ) :
    ParentRecyclerAdapter<ListModel>(context, data, layoutId) {
    private val checked = HashSet<ListModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemView: View = LayoutInflater.from(parent.getContext())
            .inflate(layoutId, parent, false)
        val viewHolder: ParentRecyclerViewHolder = ViewHolder(itemView)
        // The root view is registered here and again in the ViewHolder init.
        viewHolder.setClickableRootView(itemView)
        return viewHolder
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val ld: ListModel = data[position]
        holder.itemView.findViewById<TextView>(R.id.tvCategoryName).text = ld.name

        // The listener reports the position and item captured at bind time, so a callback refers
        // to the row this holder was last bound to; the box shows this item's own state.
        holder.itemView.findViewById<CheckBox>(R.id.cbChooseCategory).setOnCheckedChangeListener(null)
        holder.itemView.findViewById<CheckBox>(R.id.cbChooseCategory).isChecked = checked.contains(ld)
        holder.itemView.findViewById<CheckBox>(R.id.cbChooseCategory).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) checked.add(ld) else checked.remove(ld)
            listener.onChooseCategry(position,ld,isChecked)
        }
    }

    private class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }
}
