/*
 * Shows the bank accounts fetched from the server and lets the user start a payment by typing an
 * amount. initializeComponents attaches an empty list to the adapter, then creates the presenter
 * and asks it for accounts in the saved app language. The presenter calls back into the View
 * methods here, and each of them hides the progress dialog before filling the adapter or showing
 * an error. The pay button opens a dialog whose confirm button starts PaymentActivity with the
 * typed amount.
 */
package co.ixdevia.montagatyprovider.UI.BankAccounts

import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.models.UserResponse.BankAccountsModel
import co.ixdevia.montagatyprovider.models.UserResponse.BankAccountsResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montgatyprovider.UI.MyWallet.PaymentActivity

import kotlinx.android.synthetic.main.activity_bank_accounts.*

class BankAccountsActivtiy : ParentActivity(), BankAccountsContract.View {
    lateinit var mPresenter: BankAccountsPresenter
    lateinit var adapter: BankAccountsAdapter
    lateinit var lm: LinearLayoutManager
    lateinit var models: ArrayList<BankAccountsModel>


    companion object {

        // Opens this screen from any AppCompatActivity without extras.
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, BankAccountsActivtiy::class.java)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun onResponseError(errorBody: String) {
        hideProgressDialog()
        CommonUtil.makeToast(mContext, CommonUtil.errorMessage(mContext, errorBody))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_bank_accounts
    }

    override fun initializeComponents() {
        Log.d("MAS", "initializeComponents: banks act")
        // The list starts empty, so no rows show until onResponseSuccess passes the server data to
        // the adapter.
        models = ArrayList()
        lm = LinearLayoutManager(mContext)
        adapter = BankAccountsAdapter(mContext, models, R.layout.item_bank_account)
        rvRecycle.adapter = adapter
        rvRecycle.layoutManager = lm

        mPresenter = BankAccountsPresenter(this)
        // The request starts as soon as the presenter exists, and the adapter must already be
        // attached to the RecyclerView by then; the !! throws if no app language is stored.
        mPresenter.onGetBankAccounts(
            mLanguagePrefManager.appLanguage!!
        )
        pay_now.setOnClickListener {
            showEditDialog()

        }


    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isRecycle(): Boolean {
        return true
    }


    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hideInputType(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    override fun onResponseSuccess(data: BankAccountsResponse) {
        hideProgressDialog()
        // The !! throws if the server sends a successful response with no account list.
        adapter.updateAll(data.data!!)
    }

    // Called when the request could not complete at all, unlike onResponseError, which receives
    // the text of a non-2xx error body.
    override fun onResponseFailure(t: Throwable) {
        hideProgressDialog()
        CommonUtil.handleException(mContext, t)
        Log.e("ERROR", t.message.toString())
    }

    // Left empty: nothing on this screen is validated by the presenter.
    override fun showFieldsError(filed: String) {
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    private fun showEditDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        val dialogView = inflater.inflate(R.layout.edit_dialog, null)
        dialogBuilder.setView(dialogView)

        val value = dialogView.findViewById<EditText>(R.id.value)
        val confirm: Button = dialogView.findViewById<Button>(R.id.confirm)

        confirm.setOnClickListener {
            // Empty input is ignored and the dialog stays open; the text is passed on as a string
            // under the "value" extra without any numeric check.
            if (value.text.length > 0){
                startActivity(Intent(this@BankAccountsActivtiy,PaymentActivity::class.java).putExtra("value",value.text.toString()))
            }

        }

        val alertDialog = dialogBuilder.create()
        alertDialog.show()
    }
}
