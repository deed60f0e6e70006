/*
 * Shows wallet transactions in a RecyclerView, with one row per DataProcess. Each row splits
 * created_at into a time and a date, turns the type code into a localized label, and picks the
 * Arabic or English message based on lang. The context is taken from the parent when a holder is
 * created and is used with !! while binding labels, so binding relies on onCreateViewHolder having
 * run first.
 */
package co.ixdevia.montgatyprovider.UI.MyWallet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montgatyprovider.models.DataProcess

class AllProcessAdapter(private val data: List<DataProcess>, private val lang: String) : RecyclerView.Adapter<AllProcessAdapter.MyViewHolder>()
{
    private var context: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.transaction_item_layout,parent,false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // created_at must contain a space; index 0 (the date) goes to the date field and index 1 (the
        // time) to the time field, and a value without a space throws here.
        holder.itemView.findViewById<TextView>(R.id.transaction_time).text = data[position].created_at.split(" ")[1]
        holder.itemView.findViewById<TextView>(R.id.transaction_date).text = data[position].created_at.split(" ")[0]
        // Only these five type codes set the label. Any other code leaves trans_type showing
        // whatever text the recycled view last had.
        when(data[position].type)
        {
            "orderreceivedvalue" ->{
                holder.itemView.findViewById<TextView>(R.id.trans_type).text = context!!.getString(R.string.order_received_value)
            }
            "deductwithdraw" ->{
                holder.itemView.findViewById<TextView>(R.id.trans_type).text = context!!.getString(R.string.deduct_with_draw)
            }
            "addfromapp" ->{
                holder.itemView.findViewById<TextView>(R.id.trans_type).text = context!!.getString(R.string.add_from_app)
            }
            "deductmanagementcommission" ->{
                holder.itemView.findViewById<TextView>(R.id.trans_type).text = context!!.getString(R.string.deduct_from_management)
            }
            "addfrommanagement"->{
                holder.itemView.findViewById<TextView>(R.id.trans_type).text = context!!.getString(R.string.add_from_management)
            }
        }

       // Any lang other than exactly "ar" shows message_en.
       if (lang == "ar"){
            holder.itemView.findViewById<TextView>(R.id.trans_message).text = data[position].message_ar
        }
        else{
            holder.itemView.findViewById<TextView>(R.id.trans_message).text = data[position].message_en
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The holder keeps no view references, so each bind looks up the TextViews again with
     * findViewById.
     */
    class MyViewHolder (itemView: View) :RecyclerView.ViewHolder(itemView)
}
