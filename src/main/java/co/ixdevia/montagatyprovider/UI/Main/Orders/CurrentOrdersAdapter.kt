/*
 * Binds each order in a list to a row showing the client's photo, name, product count, status,
 * time and price, and reports row taps to the item click listener the owner sets.
 * onCreateViewHolder inflates the row layout passed in and records the parent's context.
 * onBindViewHolder then uses that context to format the price.
 */
package co.ixdevia.montagatyprovider.UI.Main.Orders

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentRecyclerAdapter
import co.ixdevia.montagatyprovider.base.ParentRecyclerViewHolder
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListModel

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

class CurrentOrdersAdapter(
    context: Context
    , data: ArrayList<OrderListModel>
    , layoutId: Int
) : ParentRecyclerAdapter<OrderListModel>(context, data, layoutId) {
    /**
     * Set from the parent in onCreateViewHolder, which RecyclerView runs before binding any holder
     * it creates, so it is non-null by the time a row is bound.
     */
    private var context: Context? = null
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParentRecyclerViewHolder {
        this.context = parent.context
        val view =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val viewHolder: ParentRecyclerViewHolder = ViewHolder(view)
        viewHolder.setClickableRootView(view)
        return viewHolder
    }

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun onBindViewHolder(
        holder: ParentRecyclerViewHolder,
        position: Int
    ) {
        val orderModel = data[position]
        Glide.with(mcontext)
            .load(orderModel.user_profile_image)
            .into(holder.itemView.findViewById<CircleImageView>(R.id.civClientImage))
        holder.itemView.findViewById<TextView>(R.id.tvClientName).text = orderModel.username
        // The word after the count is fixed text, not a string resource, so it does not change
        // with the app language; a count of 3 shows as "3 " followed by that word.
        holder.itemView.findViewById<TextView>(R.id.tvProductsNum).text = "${orderModel.product_count} " + "منتجات"
        holder.itemView.findViewById<TextView>(R.id.tvOrderStatus).text = orderModel.order_status
        holder.itemView.findViewById<TextView>(R.id.tvOrderTime).text = orderModel.created_time

        // A null price empties the price view, so a recycled row keeps no earlier order's price.
        if (orderModel.price != null) {
            // A price of 25.5 shows as "25.5 " followed by the currency string from resources.
            holder.itemView.findViewById<TextView>(R.id.price).text = orderModel.price.toString() + " " + context!!.getString(R.string.SAR)
        } else holder.itemView.findViewById<TextView>(R.id.price).text = ""

        // The listener keeps the position from bind time and reports it with the tapped view.
        holder.itemView.setOnClickListener {
            itemClickListener.onItemClick(it, position)
        }
    }

    private class ViewHolder(itemView: View) :
        ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }


}
