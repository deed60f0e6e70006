/*
 * Binds each bank account to a row: Glide loads the bank logo, and text views show the bank name,
 * owner and account number. The rows are read from the data list held by ParentRecyclerAdapter,
 * which the activity refills through updateAll. Tapping a row opens the recharge screen for that
 * bank.
 */
package co.ixdevia.montagatyprovider.UI.BankAccounts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import co.ixdevia.montagatyprovider.UI.RechargeWallet.RechargeWalletActivity
import co.ixdevia.montagatyprovider.base.ParentRecyclerAdapter
import co.ixdevia.montagatyprovider.base.ParentRecyclerViewHolder
import co.ixdevia.montagatyprovider.models.UserResponse.BankAccountsModel

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_bank_account.view.*

class BankAccountsAdapter(context: Context, data: ArrayList<BankAccountsModel>, layoutId: Int) :
    ParentRecyclerAdapter<BankAccountsModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.setClickableRootView(view)
        return viewHolder
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]

        //  bind data to your views
        Glide.with(mcontext).load(model.logo_bank).into(holder.itemView.civBankImage)
        holder.itemView.tvAccountBank.text = model.bank_name
        holder.itemView.tvAccountName.text = model.owner_account
        holder.itemView.tvAccountNumber.text = model.account_number

        holder.itemView.rlBank.setOnClickListener {
            // The cast needs the context given at construction to be an AppCompatActivity, as the
            // activity's mContext is; the !! throws when bank_name is null.
            RechargeWalletActivity.startActivity(mcontext as AppCompatActivity,model.bank_name!!)
        }


    }


    private class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
    }
}
