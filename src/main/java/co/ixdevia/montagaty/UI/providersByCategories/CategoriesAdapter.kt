/*
 * Binds CategoryModel items into rows of the given layout, showing each item's image through Glide
 * and its name as text. Row taps are forwarded to itemClickListener together with the row's
 * position. The data list and layout id come from ParentRecyclerAdapter.
 */
package co.ixdevia.montagaty.UI.providersByCategories

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.base.ParentRecyclerAdapter
import co.ixdevia.montagaty.base.ParentRecyclerViewHolder
import co.ixdevia.montagaty.models.categories.CategoryModel

import com.bumptech.glide.Glide

import java.util.ArrayList

open class CategoriesAdapter(
    context: Context,
    data: ArrayList<CategoryModel>,
    layoutId: Int
) : ParentRecyclerAdapter<CategoryModel>(context, data, layoutId) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {

        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]

        // Glide loads the image asynchronously into the row's image view, replacing whatever a
        // recycled row showed before.
        Glide.with(mcontext).load(model.image)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivProviderImage))

        holder.itemView.findViewById<TextView>(R.id.tvProviderName).text = model.name

        holder.itemView.setOnClickListener {

            // The position is captured when the row is bound, so the listener receives the index
            // the row had at that moment.
            itemClickListener.onItemClick(it, position)

        }
    }


    protected inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {


            setClickableRootView(itemView)

        }

    }
}
