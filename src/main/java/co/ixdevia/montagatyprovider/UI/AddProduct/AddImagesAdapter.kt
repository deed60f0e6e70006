/*
 * Shows a grid or list of image thumbnails, one per string in data, each with a delete icon. When
 * edit is true each string goes to Glide as given; otherwise it is opened as a local File path. A
 * placeholder drawable shows until loading ends.
 */
package co.ixdevia.montagatyprovider.UI.AddProduct

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentRecyclerAdapter
import co.ixdevia.montagatyprovider.base.ParentRecyclerViewHolder
import co.ixdevia.montagatyprovider.listners.OnItemClickListener

import com.bumptech.glide.Glide

import java.io.File

class AddImagesAdapter(context: Context, data: ArrayList<String>, layoutId: Int,private val edit:Boolean) :
    ParentRecyclerAdapter<String>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        val holder: ParentRecyclerViewHolder = ViewHolder(v)
        holder.setClickableRootView(v)
        return holder
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]

        // edit picks how the string is read: as a direct load source, or as a path on the device.
        if(edit){
            Glide.with(mcontext)
                .load(model)
                .placeholder(R.drawable.ef_image_placeholder)
                .into(holder.itemView.findViewById<ImageView>(R.id.ivImage))
        }else {
            Glide.with(mcontext)
                .load(File(model))
                .placeholder(R.drawable.ef_image_placeholder)
                .into(holder.itemView.findViewById<ImageView>(R.id.ivImage))
        }

        // Only reports the bound position to itemClickListener; the adapter itself removes nothing
        // here.
        holder.itemView.findViewById<ImageView>(R.id.ivDeleteImage).setOnClickListener{
            itemClickListener.onItemClick(it,position)
        }
    }

    private class ViewHolder     // each data item is just a string in this case
        (itemView: View) : ParentRecyclerViewHolder(itemView){
        init {
            setClickableRootView(itemView)
        }

    }

}
