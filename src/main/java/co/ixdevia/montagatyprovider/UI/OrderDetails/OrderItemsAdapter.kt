/*
 * Binds each ordered product into a list row: the picture loaded by Glide, the name, the count
 * with an X suffix and the price, plus a nested vertical list of its additions. The data list,
 * layoutId and mcontext come from ParentRecyclerAdapter. Each bind builds a fresh
 * ProductItemAdditionsAdapter for the row's inner RecyclerView, so the inner lists follow the
 * outer row's recycling.
 */
package co.ixdevia.montagatyprovider.UI.OrderDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentRecyclerAdapter
import co.ixdevia.montagatyprovider.base.ParentRecyclerViewHolder
import co.ixdevia.montagatyprovider.models.OrderDetailsResponse.ProductModel

import com.bumptech.glide.Glide

class OrderItemsAdapter
    (context: Context, data: ArrayList<ProductModel>, layoutId: Int) : ParentRecyclerAdapter<ProductModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val holder = ViewHolder(view)
        holder.setClickableRootView(view)
        return holder
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val mModel = data[position]

        // Glide loads into this row's ImageView, so a recycled row is given the new product's
        // image in place of the earlier one.
        Glide.with(mcontext).load(mModel.image).into(holder.itemView.findViewById<ImageView>(R.id.ivProductImage))
        holder.itemView.findViewById<TextView>(R.id.tvProductName).text = mModel.name
        // A count of 3 shows as "3X".
        holder.itemView.findViewById<TextView>(R.id.tvProductCount).text = mModel.count.toString()+"X"
        // The !! throws if total_price is null, and toInt() shows the price as a whole number.
        holder.itemView.findViewById<TextView>(R.id.tvItemPrice).text = mModel.total_price!!.toInt().toString()

        val lnmanager= LinearLayoutManager(mcontext)
        // A new adapter and layout manager are made on every bind, so scrolling rebuilds the
        // additions list. The additions must be non-null or the !! throws.
        val productItemAdditionsAdapter= ProductItemAdditionsAdapter(mcontext,mModel.additions!!,R.layout.recycle_item_order_item_addition_row)
        holder.itemView.findViewById<RecyclerView>(R.id.rvAdditions).layoutManager=lnmanager
        holder.itemView.findViewById<RecyclerView>(R.id.rvAdditions).adapter=productItemAdditionsAdapter
    }

    //region Class View Holder
    private class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }
    //endregion
}
