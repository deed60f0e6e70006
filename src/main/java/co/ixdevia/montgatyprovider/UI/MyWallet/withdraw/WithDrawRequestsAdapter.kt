/*
 * Shows a provider's withdraw requests as list rows, each with date, time, amount, status and a
 * delete icon. onCreateViewHolder inflates a row and stores the parent's context, which
 * onBindViewHolder later uses for strings and the network check. When the device is online,
 * tapping delete passes the request id to WithDrawViewModel.delRequests, along with the token,
 * lang and providerId given to the constructor. It then marks the row cancelled on screen.
 */
package co.ixdevia.montgatyprovider.UI.MyWallet.withdraw

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.utils.NetworkUtils
import co.ixdevia.montgatyprovider.models.DataRequests

class WithDrawRequestsAdapter(private var data:ArrayList<DataRequests>, private val viewModel: WithDrawViewModel, private val token:String, private val lang:String,
                              private val providerId:String)
    : RecyclerView.Adapter<WithDrawRequestsAdapter.MyViewHolder>() {
    /**
     * Null until the first onCreateViewHolder; every context!! in onBindViewHolder relies on
     * RecyclerView creating a holder before it binds one.
     */
    private var context: Context? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context =parent.context
        // inflate the item layout
        val v = LayoutInflater.from(parent.context).inflate(R.layout.withdraw_request_item_layout, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // created_at must hold at least one space, else index 1 on the next line throws; for
        // "2021-05-03 14:20" the first part goes to transaction_date and the second to
        // transaction_time.
        holder.itemView.findViewById<TextView>(R.id.transaction_time).text =data[position].created_at.split(" ")[1]
        holder.itemView.findViewById<TextView>(R.id.transaction_date).text =data[position].created_at.split(" ")[0]
        // Shows the localized label, a colon, then the raw amount with no formatting, so an amount
        // of "150" appears as the label followed by ":150".
        holder.itemView.findViewById<TextView>(R.id.amount).text =context!!.getString(R.string.amount_in_sr)+":" + data[position].amount
        holder.itemView.findViewById<TextView>(R.id.status).text =context!!.getString(R.string.status) + data[position].status
        // The delete icon is hidden only for the exact lowercase status "cancelled". Both branches
        // set visibility because a recycled row keeps whatever visibility it had for the item it
        // showed before.
        if(data[position].status =="cancelled"){
            holder.itemView.findViewById<ImageView>(R.id.delete).visibility =View.GONE

        }else{
            holder.itemView.findViewById<ImageView>(R.id.delete).visibility =View.VISIBLE

        }

        holder.itemView.findViewById<ImageView>(R.id.delete).setOnClickListener{
            if(NetworkUtils.isNetworkConnected(context!!)){
                viewModel.delRequests(token,lang,providerId,data[position].id.toString())
                // Only this row's views change; the item in data keeps its old status, so a later
                // bind of this position draws from data again.
                holder.itemView.findViewById<ImageView>(R.id.delete).visibility =View.GONE
                holder.itemView.findViewById<TextView>(R.id.status).text =context!!.getString(R.string.status) + "cancelled"

            }else{
                // Offline, no request is sent and the row stays as it was.
                Toast.makeText(context,context!!.getString(R.string.no_network_found_please_check_your_connection_and_try_again),Toast.LENGTH_SHORT).show()


            }
        }
    }

    override fun getItemCount(): Int {
        return  data.size
    }

    // Holder
    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v)

}
