/*
 * Shows representatives in a RecyclerView with name, mobile and avatar, and lets the user pick one
 * for the order whose id was passed in. A tap on a row's choose button checks connectivity first,
 * then opens a confirmation dialog. On confirm, the rep's mobile goes to the contractor, and then
 * the view model is asked to assign the rep using the stored token and app language. The result of
 * that request is observed elsewhere, not in this adapter.
 */
package co.ixdevia.montgatyprovider.UI.Representatives.MyRepresntative

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import co.ixdevia.montagatyprovider.utils.DialogUtil
import co.ixdevia.montagatyprovider.utils.NetworkUtils
import co.ixdevia.montgatyprovider.models.Rep

import com.bumptech.glide.Glide
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

class ChooseRepsAdapter(
    private val data: ArrayList<Rep>,
    private val viewModel: MyRepsViewModel,
    private val mSharedPrefManager: SharedPrefManager,
    private val mLanguagePrefManager: LanguagePrefManager,
    private val orderId: Int,
    private val contractor: MyRepsContractor
) :
    RecyclerView.Adapter<ChooseRepsAdapter.MyViewHolder>() {
    /**
     * Captured in onCreateViewHolder. onBindViewHolder and dialog dereference it with !!, which
     * relies on RecyclerView creating a holder before binding it.
     */
    private var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val mInflater = LayoutInflater.from(parent.context)
        context = parent.context

        return MyViewHolder(mInflater.inflate(R.layout.choose_reps_item, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = data[position]

        holder.name.text = item.username
        holder.mobile.text = item.mobile

        // The placeholder is shown while the avatar loads, and it stays if the load fails.
        Glide.with(context!!).load(item.avatar.toString())
            .placeholder(R.drawable.ic_profile_gray).into(holder.avatar)

        holder.choose.setOnClickListener {
            // Connectivity is checked when the button is tapped, not when the row is bound, so it
            // reflects the network state at the moment of choosing.
            if (NetworkUtils.isNetworkConnected(context!!)) {
                dialog(item.id,orderId,item.mobile)
            } else {
                Toast.makeText(
                    context,
                    context!!.getString(R.string.no_network_found_please_check_your_connection_and_try_again),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val mobile: TextView = view.findViewById(R.id.mobile)
        val avatar: ImageView = view.findViewById(R.id.avatar)
        val choose: Button = view.findViewById(R.id.choose)
    }

    /**
     * The context is cast to Activity because the dialog helper needs one. This holds when the
     * RecyclerView is inflated inside an Activity.
     */
    private fun dialog(rep_id:Int, order_id:Int,phone:String) {
        DialogUtil.showFancyDialog(context as Activity,
            context!!.getString(R.string.alert),
            context!!.getString(R.string.are_you_sure_to_choose_this_rep),
            context!!.getString(R.string.cancel),
            context!!.getString(R.string.ok),
            R.drawable.ic_alert,
            FancyAlertDialogListener {
                // The phone is handed over before chooseRep starts, so the contractor already
                // holds it when the assignment result arrives.
                contractor.sendPhone(phone)
                viewModel.chooseRep(
                    mSharedPrefManager.userData.token.toString(),
                    mLanguagePrefManager.appLanguage.toString(),
                    order_id = order_id,
                    rep_id
                )

            }, FancyAlertDialogListener {

            })
    }
}
