/*
 * Binds product models into list rows: each row shows the product name and image, then either an
 * offer layout or a plain price, and sends row clicks to the base adapter's item click listener.
 * Views are looked up by id on every bind. Because rows are recycled, each branch sets every view
 * state that the other branch may have changed.
 */
package co.ixdevia.montagaty.UI.ProviderProfile.ProviderCategoryProducts

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.base.ParentRecyclerAdapter
import co.ixdevia.montagaty.base.ParentRecyclerViewHolder
import co.ixdevia.montagaty.models.ProductsResponse.ProductModel
import com.bumptech.glide.Glide
import java.util.ArrayList

class ProductsAdapter(context: Context, data: ArrayList<ProductModel>, layoutId: Int) :
    ParentRecyclerAdapter<ProductModel>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The row's model comes from the base adapter's data list at the bound position.
        val model = data[position]
        holder.itemView.findViewById<TextView>(R.id.tvProductName).text=model.name
        Glide.with(mcontext)
            .load(model.image).into(holder.itemView.findViewById<ImageView>(R.id.ivProductImage))
        // A null has_offer, or any value other than "yes", takes the plain price branch. The `==
        // true` turns the nullable result into a plain boolean.
        if (model.has_offer?.equals("yes") == true){

            holder.itemView.findViewById<TextView>(R.id.tvProductOfferedPrice).visibility=View.VISIBLE
            holder.itemView.findViewById<RelativeLayout>(R.id.relOffer).visibility=View.VISIBLE
            // The !! calls throw if an offered product arrives without offer_percentage,
            // offer_price or price.
            holder.itemView.findViewById<TextView>(R.id.tvOfferPercentage).text=model.offer_percentage!!.toInt().toString()+"%"
            holder.itemView.findViewById<TextView>(R.id.tvProductOfferedPrice).text= mcontext.resources.getString(R.string.price_with_dot)+" "+model.offer_price!!.toInt().toString()+" "+ mcontext.resources.getString(R.string.SAR)
            holder.itemView.findViewById<TextView>(R.id.tvProductPrice).text=model.price!!.toInt().toString()+" "+mcontext.resources.getString(R.string.SAR)
            // Or-ing the flag keeps the view's other paint flags and strikes through the original
            // price shown next to the offered one.
            holder.itemView.findViewById<TextView>(R.id.tvProductPrice).paintFlags = holder.itemView.findViewById<TextView>(R.id.tvProductPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        }else{
            holder.itemView.findViewById<RelativeLayout>(R.id.relOffer).visibility=View.GONE
            holder.itemView.findViewById<TextView>(R.id.tvProductPrice).text= mcontext.resources.getString(R.string.price_with_dot)+" "+model.price!!.toInt().toString()+" "+ mcontext.resources.getString(R.string.SAR)
            // recycled views may still carry the strike-through from an offered product
            holder.itemView.findViewById<TextView>(R.id.tvProductPrice).paintFlags = holder.itemView.findViewById<TextView>(R.id.tvProductPrice).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            holder.itemView.findViewById<TextView>(R.id.tvProductOfferedPrice).visibility=View.GONE
        }
        // The listener passes the position captured when this row was bound.
        holder.itemView.setOnClickListener { v -> itemClickListener.onItemClick(v, position) }

    }

    protected inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }
}
