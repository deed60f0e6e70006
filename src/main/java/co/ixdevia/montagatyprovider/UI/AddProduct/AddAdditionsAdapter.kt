/*
 * Shows an editable list of additions, one row per AddAdditionModel, each with a name field, a
 * price field and a remove icon. Edits are not written into the model here: the text goes out
 * through nameListner and priceListner, tagged with the row index read from the item view's tag.
 * Removals go out through editContractor. Because every bind adds fresh TextWatchers without
 * removing older ones, setting a field's text during a bind fires the watchers left from earlier
 * binds of that recycled row.
 */
package co.ixdevia.montagatyprovider.UI.AddProduct

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentRecyclerAdapter
import co.ixdevia.montagatyprovider.base.ParentRecyclerViewHolder
import co.ixdevia.montgatyprovider.UI.AddProduct.EditProduct.EditContractor

class AddAdditionsAdapter(
    context: Context,
    data: ArrayList<AddAdditionModel>,
    layoutId: Int,
    private var priceListner: onSetAdditionPrice,
    private var nameListner: onSetAdditionName,
    private var editContractor: EditContractor
):
    ParentRecyclerAdapter<AddAdditionModel>(context, data, layoutId) {

    /**
     * Appends a row and redraws the whole list, so every visible row is rebound and its fields are
     * reset from data.
     */
    fun addData(name:String,price:Double,id: Int){
        data.add(AddAdditionModel(name,price,id))
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        // The root view is made clickable here and again in the ViewHolder's init.
        val holder: ParentRecyclerViewHolder = ViewHolder(v)
        holder.setClickableRootView(v)
        return holder
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]
        // the row's current position, read by the watchers this holder gathers over its binds
        holder.itemView.tag = position

        // On a recycled row this setText already triggers older name watchers, which report the
        // model's name back under the new tag.
        holder.itemView.findViewById<EditText>(R.id.etAdditionName).setText(model.name)

        // A price of 12.5 shows as "12.5"; the catch leaves the field empty only if setting the
        // text throws.
        try {
            holder.itemView.findViewById<EditText>(R.id.etAdditionPrice).setText(model.price.toString())
        }catch (e:Exception){
            holder.itemView.findViewById<EditText>(R.id.etAdditionPrice).setText("")
        }

        Log.d("MMAASS", "onBindViewHolder: "+position+" "+ model.name+" "+model.price)
        // This listener keeps the position and model of this bind, not the tag, so it acts on the
        // row as it was when last bound.
        holder.itemView.findViewById<ImageView>(R.id.remove).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.d("MMAASS", "onBindViewHolder: "+position)
                Log.d("MMAASS", "onBindViewHolder: "+data.size)
                // data is the screen's own list, so editContractor's removal is the only one (a
                // second would drop an equal row too). It is told only when the row has a name or a
                // price, or is not at position 0.
                notifyDataSetChanged()
                if(!model.name.isNullOrEmpty() || model.price!=null || position!=0)
                editContractor.removeItem(model)


            }
        })

        // Every name edit is reported with the row's current index.
        holder.itemView.findViewById<EditText>(R.id.etAdditionName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(et: Editable?) {
                    nameListner.setAdditonName(holder.itemView.tag as Int,et.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // A price is reported only when the text is non-empty, so clearing the field leaves the
        // listener with the last price it got. Names, by contrast, are reported even when empty.
        holder.itemView.findViewById<EditText>(R.id.etAdditionPrice).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(et: Editable?) {
                Log.d("MAS", "afterTextChanged: ")
                if(et.toString().length>0)
                priceListner.setAdditonPrice(holder.itemView.tag as Int,et.toString())

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Log.d("MAS", "afterTextChanged: ")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.d("MAS", "afterTextChanged: ")
            }

        })

    }

    private class ViewHolder
        (itemView: View) : ParentRecyclerViewHolder(itemView){
        init {
            setClickableRootView(itemView)
        }

    }

}
