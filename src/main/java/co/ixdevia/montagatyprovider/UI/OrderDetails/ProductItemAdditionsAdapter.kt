/*
 * Fills each row of a product's additions list, which is built inside OrderItemsAdapter, with the
 * addition's name taken from the data list held by ParentRecyclerAdapter. Rows inflate layoutId
 * and are made clickable through ParentRecyclerViewHolder.
 */
package co.ixdevia.montagatyprovider.UI.OrderDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentRecyclerAdapter
import co.ixdevia.montagatyprovider.base.ParentRecyclerViewHolder
import co.ixdevia.montagatyprovider.models.OrderDetailsResponse.ProductAdditionModel

class ProductItemAdditionsAdapter
    (context: Context, data: ArrayList<ProductAdditionModel>, layoutId: Int) : ParentRecyclerAdapter<ProductAdditionModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val holder = ViewHolder(view)
        holder.setClickableRootView(view)
        return holder
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val mModel = data[position]

        // Only the name is bound here, and no other field of ProductAdditionModel is shown.
        holder.itemView.findViewById<TextView>(R.id.tvAdditionName).text = mModel.name

    }

    //region Class View Holder
    private class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        /**
         * The holder marks its root clickable when it is built, and onCreateViewHolder repeats the
         * same call on the same view.
         */
        init {
            setClickableRootView(itemView)
        }
    }
    //endregion
}
