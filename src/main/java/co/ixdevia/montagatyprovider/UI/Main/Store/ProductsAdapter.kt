/*
 * Shows each product of a store as a list row with its name, description, whole-number price,
 * round image and an order-menu button. The RecyclerView calls onCreateViewHolder to inflate rows
 * and then onBindViewHolder to fill each row from the shared data list. Taps on the menu button go
 * to the item click listener held by the parent adapter.
 */
package co.ixdevia.montagatyprovider.UI.Main.Store

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentRecyclerAdapter
import co.ixdevia.montagatyprovider.base.ParentRecyclerViewHolder
import co.ixdevia.montagatyprovider.listners.OnItemClickListener
import co.ixdevia.montagatyprovider.models.ProductsResponse.ProductModel

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

class ProductsAdapter(context: Context, data: ArrayList<ProductModel>, layoutId: Int) :
    ParentRecyclerAdapter<ProductModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // Inflating with attachToRoot false leaves the RecyclerView to attach the row, while
        // parent still supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val holder = ViewHolder(view)
        // ViewHolder's init also marks the same root view as clickable, so this is the second
        // registration for each new holder.
        holder.setClickableRootView(view)
        return holder
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]

        holder.itemView.findViewById<TextView>(R.id.tvProductName).text = model.name
        holder.itemView.findViewById<TextView>(R.id.tvProductDesc).text = model.description
        // The non-null assertion throws if a product has no price, and toInt drops the fraction,
        // so a price of 12.75 shows as the price label, then 12, then the SAR label.
        holder.itemView.findViewById<TextView>(R.id.tvProductPrice).text = "${mcontext.resources.getString(R.string.price)} ${model.price!!.toInt()} ${mcontext.resources.getString(R.string.SAR)}"

        // Glide loads the image URL asynchronously and cancels any earlier load on the same image
        // view, so recycled rows do not keep a stale picture.
        Glide.with(mcontext).load(model.image).into(holder.itemView.findViewById<CircleImageView>(R.id.civProductImage))

        holder.itemView.findViewById<ImageButton>(R.id.ibOrderMenu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val listener: OnItemClickListener = itemClickListener
                // The position passed here is the one captured when the row was bound, not re-read
                // at the time of the click.
                listener.onItemClick(v!!, position)
            }

        })
    }



    private class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        init {
            setClickableRootView(itemView)
        }
    }
}
