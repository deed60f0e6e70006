/*
 * Binds each cart item to a row showing the product image loaded with Glide, the name with its
 * count, the total price, and a nested vertical list of the item's additions drawn by
 * CartItemAdditionsAdapter. A tap on the delete icon goes to the listener from
 * getItemClickListener along with the row position.
 */
package co.ixdevia.montagaty.UI.Cart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.base.ParentRecyclerAdapter
import co.ixdevia.montagaty.base.ParentRecyclerViewHolder
import co.ixdevia.montagaty.models.CartResponse.CartItemModel

import com.bumptech.glide.Glide

class CartAdapter(context: Context, data: ArrayList<CartItemModel>, layoutId: Int) :
        ParentRecyclerAdapter<CartItemModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The code unwraps name, additions and total_price with !!, so a cart item that lacks any
        // of them throws while it is being bound.
        val data: CartItemModel = data[position]

        Glide.with(mcontext).load(data.image).into(holder.itemView.findViewById<ImageView>(R.id.ivProductImage))
        // Example: name "Pizza" with count 2 shows as "Pizza (2) ", which keeps a trailing space.
        holder.itemView.findViewById<TextView>(R.id.tvProductName).text = "${data.name!!} (${data.count}) "
        // Every bind builds a new layout manager and additions adapter, so a recycled row never
        // keeps the additions of the item it showed before.
        val additionsLayoutManager = LinearLayoutManager(mcontext)
        val cartItemAdditionsAdapter: CartItemAdditionsAdapter? = CartItemAdditionsAdapter(mcontext,
                data.additions!!, R.layout.recycle_item_cart_item_addition_row)
        holder.itemView.findViewById<RecyclerView>(R.id.rvAdditions).layoutManager = additionsLayoutManager
        holder.itemView.findViewById<RecyclerView>(R.id.rvAdditions).adapter = cartItemAdditionsAdapter
        holder.itemView.findViewById<TextView>(R.id.tvItemPrice).text=data.total_price!!.toString()

        holder.itemView.findViewById<ImageView>(R.id.ivDeleteItem).setOnClickListener { view ->
            getItemClickListener().onItemClick(view, position)

        }
    }

    /**
     * The holder keeps no view references, so binding looks up each child by id through itemView
     * on every call.
     */
    protected class ViewHolder(itemView: View) :
        ParentRecyclerViewHolder(itemView) {
            init {
                setClickableRootView(itemView)
            }
         }

}
