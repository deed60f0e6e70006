/*
 * Turns each OrderModel into a row of three texts using the layout id given to the constructor.
 * The row's click goes to the adapter's listener, which is attached when the holder is created.
 */
package co.ixdevia.montagaty.UI.Main

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.base.ParentRecyclerAdapter
import co.ixdevia.montagaty.base.ParentRecyclerViewHolder
import co.ixdevia.montagaty.models.OrdersResponse.OrderModel

/**
 * The customer's orders: number and store, status, price; a tap goes to the item click listener.
 */
class MyOrdersAdapter(context: Context, data: ArrayList<OrderModel>, layoutId: Int) :
    ParentRecyclerAdapter<OrderModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // The adapter's listener is read when each holder is made, so it must be set before the
        // list shows rows, as MainActivity does.
        return ParentRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
            .apply { setOnItemClickListener(itemClickListener) }
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]
        (holder.findViewById(R.id.tvOrderNum) as TextView).text =
            "${mcontext.getString(R.string.order_num)} ${model.id} - ${model.store_name}"
        (holder.findViewById(R.id.tvOrderStatus) as TextView).text = model.order_status
        (holder.findViewById(R.id.tvOrderPrice) as TextView).text = "${model.price} ${mcontext.getString(R.string.SAR)}"
    }
}
