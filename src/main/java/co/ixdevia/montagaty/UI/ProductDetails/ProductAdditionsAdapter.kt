/*
 * Shows each product addition as a row with its name, its price followed by the SAR string
 * resource, and a count, and lets the plus and minus icons change that count. Counts are stored on
 * the model objects in the adapter's data list, so the list itself carries the chosen quantities.
 * A minus click at zero is handed to the inherited item click listener instead.
 */
package co.ixdevia.montagaty.UI.ProductDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.base.ParentRecyclerAdapter
import co.ixdevia.montagaty.base.ParentRecyclerViewHolder
import co.ixdevia.montagaty.models.ProductDetailsResponse.ProductAdditionsModel

import java.util.ArrayList

class ProductAdditionsAdapter(context: Context, data: ArrayList<ProductAdditionsModel>, layoutId: Int) :
    ParentRecyclerAdapter<ProductAdditionsModel>(context, data, layoutId) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The click handlers below change this same object, so edits show up in the data list.
        val model = data[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvAdditionName).text = model.name
            findViewById<TextView>(R.id.tvAdditionPrice).text =
                "${model.price!!} ${mcontext.resources.getString(R.string.SAR)}"
            findViewById<TextView>(R.id.tvAdditionCount).text = model.count.toString()

            findViewById<ImageView>(R.id.ivAdditionPlus).setOnClickListener {
                // This needs a non-null count. For example, 2 becomes 3 and only the count label
                // is rewritten, without notifying the adapter.
                model.count = model.count!! + 1
                findViewById<TextView>(R.id.tvAdditionCount).text = "${model.count}"
            }
            findViewById<ImageView>(R.id.ivAdditionMinus).setOnClickListener {
                // At zero the click is passed on to the item listener instead of decrementing
                if (model.count == 0) {
                    // The position is the one captured when this row was bound.
                    itemClickListener.onItemClick(it, position)
                    return@setOnClickListener
                }
                model.count = model.count!! - 1
                findViewById<TextView>(R.id.tvAdditionCount).text = "${model.count}"
            }
        }
    }


    protected inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }

}
