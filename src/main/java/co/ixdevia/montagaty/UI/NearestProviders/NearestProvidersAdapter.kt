/*
 * Builds each store row from a ProviderModel: Glide loads the profile image and the store name
 * goes in a text view. A tap on the row calls the adapter's item click listener with the row's
 * position.
 */
package co.ixdevia.montagaty.UI.NearestProviders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.base.ParentRecyclerAdapter
import co.ixdevia.montagaty.base.ParentRecyclerViewHolder
import co.ixdevia.montagaty.models.ProvidersResponse.ProviderModel

import com.bumptech.glide.Glide

/**
 * Binds each store's image and name, and forwards row clicks to the registered item click listener.
 */
class NearestProvidersAdapter(context: Context, data: ArrayList<ProviderModel>, layoutId: Int) :
    ParentRecyclerAdapter<ProviderModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        // Uses the inner ViewHolder, which hands the row's root view to setClickableRootView.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]
        // Glide loads the profile_image URL asynchronously into the row's image view.
        Glide.with(mcontext).load(model.profile_image)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivProviderImage))
        holder.itemView.findViewById<TextView>(R.id.tvProviderName).text = model.store_name
        // The click listener is set on each bind and carries the position this row was bound at.
        holder.itemView.setOnClickListener { itemClickListener.onItemClick(it, position) }
    }

    /**
     * An inner class, so each holder keeps a reference to the adapter.
     */
    protected inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }
}
