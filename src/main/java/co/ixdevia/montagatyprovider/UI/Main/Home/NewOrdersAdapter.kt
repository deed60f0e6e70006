/*
 * Binds each OrderListModel in a new-order list to a row showing the client photo, total price,
 * name, city and order number, and passes row taps to the adapter's itemClickListener along with
 * the row position. onCreateViewHolder inflates the layoutId given to the constructor and wraps it
 * in the private ViewHolder. onBindViewHolder then fills that row from data at the given position.
 */
package co.ixdevia.montagatyprovider.UI.Main.Home

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentRecyclerAdapter
import co.ixdevia.montagatyprovider.base.ParentRecyclerViewHolder
import co.ixdevia.montagatyprovider.models.ListModel
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListModel

import com.bumptech.glide.Glide
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class NewOrdersAdapter constructor(context: Context, data: ArrayList<OrderListModel>, layoutId: Int) :
    ParentRecyclerAdapter<OrderListModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val holder: ParentRecyclerViewHolder = ViewHolder(view)
        holder.setClickableRootView(view)
        return holder
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val listModel:OrderListModel = data[position]

        Glide.with(mcontext).load(listModel.user_profile_image).into(holder.itemView.findViewById<CircleImageView>(R.id.civClientImage))
        // Both prices are force-unwrapped, so a null in either one throws here. The total is their
        // sum: for example, 50 + 10 gives text like "<price> 60 <SAR>", with the words taken from
        // string resources.
        val order_price =(listModel.order_price!!+ listModel.delegate_price!!)
        holder.itemView.findViewById<TextView>(R.id.tvOrderPrice).text=
            mcontext.getString(R.string.price)+" "+order_price +" "+mcontext.getString(R.string.SAR)
        holder.itemView.findViewById<TextView>(R.id.tvClientName).text=
            listModel.username
        try {
                // city is stored as a JSON object; hide the field when it can't be parsed
                val cityData = Gson().fromJson<ListModel>(
                    listModel.city.toString(),
                    ListModel::class.java
                )
                // If city is null, its toString is "null", which Gson turns into a null object.
                // Reading name then throws, and the catch below hides the field.
                val city = cityData.name
            holder.itemView.findViewById<TextView>(R.id.tvClientCity).text=
                mcontext.getResources().getString(R.string.city_with_dot)+" "+city
            // Visibility is set back to VISIBLE on success because a recycled row may still be
            // GONE from an earlier failed bind.
            holder.itemView.findViewById<TextView>(R.id.tvClientCity).visibility=View.VISIBLE

        }catch (e:Exception){
            Log.d("MAS", "onBindViewHolder:ee "+e.message)
            holder.itemView.findViewById<TextView>(R.id.tvClientCity).visibility=View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.tvOrderNum).text=
            mcontext.getResources().getString(R.string.order_num)+" "+ listModel.id
        // The listener captures the position passed to this particular bind.
        holder.itemView.setOnClickListener{
            itemClickListener.onItemClick(it, position)
        }
    }

    private class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)

        }
    }
}
