/*
 * Shows the user's wallet balance and transaction list, and links to bank accounts, withdrawal and
 * withdrawal orders. The balance comes through MyWalletPresenter, which calls back into the
 * MyWalletContract.View methods here. The transactions come from WalletViewModel LiveData.
 * initializeComponents must build the presenter before asking for the wallet, and onDestroy then
 * detaches it. The last balance received is kept and handed to the withdraw screen.
 */
package co.ixdevia.montagatyprovider.UI.MyWallet

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.BankAccounts.BankAccountsActivtiy
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.ValidationUtils
import co.ixdevia.montgatyprovider.UI.MyWallet.AllProcessAdapter
import co.ixdevia.montgatyprovider.UI.MyWallet.WalletViewModel
import co.ixdevia.montgatyprovider.UI.MyWallet.withdraw.WithdrawActivity
import co.ixdevia.montgatyprovider.UI.MyWallet.withdraw.WithdrawProcessActivity
import co.ixdevia.montgatyprovider.models.DataProcess
import co.ixdevia.montgatyprovider.models.WalletModel


import kotlinx.android.synthetic.main.activity_my_wallet.*

class MyWalletActivity : ParentActivity(), MyWalletContract.View {

    // Set in initializeComponents; onDestroy calls into it, so it must be assigned before the
    // activity is destroyed.
    lateinit var mPresenter: MyWalletPresenter
    private lateinit var viewModel: WalletViewModel
    // Holds the last wallet value from onResponseSuccess; it is 0.0 until that response arrives,
    // so an early tap on withdraw sends 0.0.
    private var balance: Double = 0.0

    override fun isEnableToolbar(): Boolean = true
    override fun getLayoutResource(): Int = R.layout.activity_my_wallet
    override fun isEnableBack(): Boolean = true
    override fun initializeComponents() {
        mPresenter = MyWalletPresenter(this)
        // The presenter treats an id of 0 as invalid and reports a field error instead of making
        // the request.
        mPresenter.onGetWallet((getMSharedPrefManager().userData.id!!))
        btnRecharge.setOnClickListener {
            BankAccountsActivtiy.startActivity(getMContext() as AppCompatActivity)
        }
        setupViewModel()
        withdraw.setOnClickListener {
            startActivity(Intent(this@MyWalletActivity, WithdrawActivity::class.java).also {
                // Passed as a Double extra under the key "balance".
                it.putExtra("balance", balance)
            })
        }
        withdraws_orders.setOnClickListener {
            startActivity(
                Intent(
                    this@MyWalletActivity,
                    WithdrawProcessActivity::class.java
                )
            )
        }
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return false

    }

    override fun hideInputType(): Boolean {
        return true
    }

    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, MyWalletActivity::class.java)
            appCompatActivity.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    override fun showFieldsError(filed: String) {
        // Only the "id" key is matched; any other key does nothing.
        when (filed) {
            "id" -> ValidationUtils.isValidEmail(filed)
        }
    }


    override fun onResponseSuccess(data: WalletModel) {
        // A wallet of 150.0 shows as "150.0 " followed by the SAR string resource, because the
        // Double's toString keeps the decimal.
        tvWallet.text = data.data.wallet.toString() + " " + getString(R.string.SAR)
        balance = data.data.wallet
    }

    // A body that is not BaseResponse JSON with a message shows a general error.
    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            getMContext(),
            lin,
            CommonUtil.errorMessage(getMContext(), errorBody),
            R.color.colorWhite,
            R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(getMContext(), t)
        // A Throwable without a message is logged as the text "null".
        Log.e("ERROR", t.message.toString())
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    private fun setupViewModel() {
        // The provider is scoped to this activity, so the same WalletViewModel survives
        // configuration changes.
        viewModel = ViewModelProvider(this).get(WalletViewModel::class.java)
        // The request starts before the observers are attached, and the token, language and id are
        // forced non-null. LiveData hands its latest value to an observer once it is active, so an
        // early result is still shown.
        viewModel.getAllTransactions(
            getMSharedPrefManager().userData.token!!,
            getMLanguagePrefManager().appLanguage!!,
            getMSharedPrefManager().userData.id!!.toString()
        )
        viewModel.liveData.observe(this, Observer {
            // The spinner is hidden on both the data and the error path.
            progress_bar.visibility = View.GONE
            if (it.data.isNotEmpty()) {
                setupRecycler(it.data)
            } else {
                // With an empty list the recycler is left without an adapter and only the no-data
                // view is shown.
                no_data.visibility = View.VISIBLE
            }
        })

        viewModel.error.observe(this, Observer {
            progress_bar.visibility = View.GONE
            Toast.makeText(this@MyWalletActivity, it, Toast.LENGTH_SHORT).show()
        })
    }

    private fun setupRecycler(data: List<DataProcess>) {
        // Each emission installs a new layout manager and adapter rather than updating the old
        // ones.
        process_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // If the language is null, the adapter receives the text "null".
        process_recycler.adapter = AllProcessAdapter(data, getMLanguagePrefManager().appLanguage.toString())
    }

}
