/*
 * Binds each representative to a row showing name, mobile and avatar. The edit icon opens the add
 * screen carrying the rep's fields, and the delete icon asks the view model to delete the rep. The
 * row leaves the list only from the view model's success callback, so a failed delete keeps it.
 * With no network, a toast is shown and no call is made. The context is captured when rows are
 * created, and binding and both click handlers reuse it.
 */
package co.ixdevia.montgatyprovider.UI.Representatives.MyRepresntative

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import co.ixdevia.montagatyprovider.utils.NetworkUtils
import co.ixdevia.montgatyprovider.UI.Representatives.AddRepresntative.AddRepresentativeActivity
import co.ixdevia.montgatyprovider.models.Rep

import com.bumptech.glide.Glide

/**
 * Lists the provider's reps; each row opens the add screen in edit mode or deletes the rep.
 */
class MyRepsAdapter(
    private val data: ArrayList<Rep>,
    private val viewModel: MyRepsViewModel,
    private val mSharedPrefManager: SharedPrefManager,
    private val mLanguagePrefManager: LanguagePrefManager
) : RecyclerView.Adapter<MyRepsAdapter.MyViewHolder>() {
    /**
     * Set in onCreateViewHolder, which RecyclerView runs before any bind of that holder, so the
     * non-null reads below find it set.
     */
    private var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.my_reps_item, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = data[position]
        holder.name.text = item.username
        holder.mobile.text = item.mobile
        // The placeholder shows while the avatar loads.
        Glide.with(context!!).load(item.avatar?.toString())
            .placeholder(R.drawable.ic_profile_gray).into(holder.avatar)

        // The add screen switches to edit mode on "rep_id" and fills the form from the other extras.
        holder.edit.setOnClickListener {
            context!!.startActivity(
                Intent(context, AddRepresentativeActivity::class.java)
                    .putExtra("rep_id", item.id)
                    .putExtra("name", item.username)
                    .putExtra("mobile", item.mobile)
                    .putExtra("avatar", item.avatar?.toString())
            )
        }
        holder.delete.setOnClickListener {
            if (NetworkUtils.isNetworkConnected(context!!)) {
                viewModel.deleteRep(
                    mSharedPrefManager.userData.token.toString(),
                    mLanguagePrefManager.appLanguage.toString(),
                    mSharedPrefManager.userData.id.toString(),
                    item.id
                ) {
                    // The index is looked up when the server answers rather than taken from
                    // position, because earlier removals may have shifted this row since it was
                    // bound.
                    val index = data.indexOf(item)
                    data.removeAt(index)
                    notifyItemRemoved(index)
                }
            } else {
                Toast.makeText(
                    context,
                    context!!.getString(R.string.no_network_found_please_check_your_connection_and_try_again),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Counts the list as it stands, so the count shrinks with each confirmed delete.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val mobile: TextView = view.findViewById(R.id.mobile)
        val avatar: ImageView = view.findViewById(R.id.avatar)
        val edit: ImageView = view.findViewById(R.id.edit)
        val delete: ImageView = view.findViewById(R.id.delete)
    }
}
