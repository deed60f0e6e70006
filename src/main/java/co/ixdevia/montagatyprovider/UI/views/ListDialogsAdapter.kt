/*
 * Binds ListModel entries into dialog rows. Each row shows the model's name and takes a white or
 * accent background by position. Taps are passed to the parent adapter's item click listener with
 * that row's position.
 */
package co.ixdevia.montagatyprovider.UI.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentRecyclerAdapter
import co.ixdevia.montagatyprovider.base.ParentRecyclerViewHolder
import co.ixdevia.montagatyprovider.models.ListModel

class ListDialogsAdapter(context: Context, data: java.util.ArrayList<ListModel>) :
    ParentRecyclerAdapter<ListModel>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // Inflating with the parent but attachToRoot false lets the row's layout params resolve
        // against the RecyclerView. The row is not added, because the RecyclerView adds it itself.
        var itemView = LayoutInflater.from(parent.context).inflate(R.layout.recycler_dialog_list_row, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val mholder = holder as ViewHolder
        val dataModel = data[position]

        when {
            dataModel.name != null -> mholder.tv_row_title.text = dataModel.name
            else -> mholder.tv_row_title.text = dataModel.name
        }
        // Even positions get white and odd positions get accent, so rows 0, 1, 2 run white,
        // accent, white. Both branches set a color because a recycled row would otherwise keep its
        // old one.
        if (position % 2 == 0) {
            mholder.tv_row_title.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorWhite))
        } else {
            mholder.tv_row_title.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorAccent))
        }
        // The listener captures the position at bind time and is replaced each time the row is
        // bound again.
        mholder.tv_row_title.setOnClickListener { view ->
            itemClickListener.onItemClick(view, position)
        }

    }

    protected class ViewHolder(row: View) : ParentRecyclerViewHolder(row) {
        var tv_row_title: TextView

        init {
            setClickableRootView(row)
            tv_row_title = row.findViewById(R.id.tv_row_title)

        }
    }
}
