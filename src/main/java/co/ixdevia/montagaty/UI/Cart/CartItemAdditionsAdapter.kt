/*
 * Shows each addition of one cart item as its name followed by a multiplier. CartAdapter creates a
 * new instance for every cart row it binds.
 */
package co.ixdevia.montagaty.UI.Cart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.base.ParentRecyclerAdapter
import co.ixdevia.montagaty.base.ParentRecyclerViewHolder
import co.ixdevia.montagaty.models.CartResponse.CartAdditionModel

class CartItemAdditionsAdapter(context: Context, data: ArrayList<CartAdditionModel>, layoutId: Int) :
        ParentRecyclerAdapter<CartAdditionModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    /**
     * Only the name text is set here, and no click listener is attached to the row.
     */
    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val data: CartAdditionModel = data[position]

      // Example: name "Cheese" with count 3 shows as "Cheese (3X) ". A null name throws because of
      // the !!.
      holder.itemView.findViewById<TextView>(R.id.tvAdditionName).text = "${data.name!!} (${data.count}X) "

    }

    protected class ViewHolder(itemView: View) :
        ParentRecyclerViewHolder(itemView) {
            init {
                setClickableRootView(itemView)
            }
         }

}
