/*
 * Collects a withdrawal request (phone, bank, account number, amount) and sends it through
 * WithDrawViewModel after checking the amount against the balance passed in the launching intent.
 * onCreate applies the stored language, then runs setupViewModel before the send listener is
 * attached, so the lateinit viewModel exists before any click. The send click shows the progress
 * bar and starts the request. The LiveData observers in setupViewModel hide the progress bar and
 * report the outcome with a toast.
 */
package co.ixdevia.montgatyprovider.UI.MyWallet.withdraw

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.NetworkUtils
import co.ixdevia.montgatyprovider.models.RequestWithdrawModel
import kotlinx.android.synthetic.main.activity_withdraw.*

class WithdrawActivity : AppCompatActivity() {

    // Filled from the "balance" intent extra, which defaults to 0.0. Without that extra, every
    // positive amount is rejected as too large.
    private var balance = 0.0
    protected lateinit var mSharedPrefManager: SharedPrefManager
    protected lateinit var mLanguagePrefManager: LanguagePrefManager
    private lateinit var viewModel: WithDrawViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        val mContext = this
        mSharedPrefManager = SharedPrefManager(this)
        mLanguagePrefManager = LanguagePrefManager(mContext)
        val language: String = mLanguagePrefManager.getAppLanguage()!!
        CommonUtil.setConfig(language, mContext)
        balance  = intent.getDoubleExtra("balance",0.0)
        // Reads the extra again instead of using balance. Both give the same value.
        current_balance.text = "${getString(R.string.current_balance)} ${intent.getDoubleExtra("balance",0.0)} ${getString(
            R.string.SAR)}"
        configureToolbar()
        setupViewModel()
        back.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        this@WithdrawActivity.finish()
                    }
                }
            )

        send.setOnClickListener {
            // an amount that is no number (e.g. a lone decimal point) counts as empty
            if(phone.text.isEmpty() || bank.text.isEmpty() || amount.text.toString().toDoubleOrNull() == null || acc_num.text.isEmpty()){
                Toast.makeText(this@WithdrawActivity,getString(
                    R.string.fill_empty),Toast.LENGTH_LONG).show()
            }else if(amount.text.toString().toDouble()>balance){
                Toast.makeText(this@WithdrawActivity,getString(
                    R.string.your_balance_is_not_enough),Toast.LENGTH_LONG).show()

            }
            else{
                if (NetworkUtils.isNetworkConnected(this@WithdrawActivity)) {
                    // Stays visible until one of the two observers in setupViewModel hides it.
                    progress_bar.visibility = View.VISIBLE
                    // The amount is sent as the raw field text (for example "100.50"), not as the
                    // parsed Double.
                    viewModel.addWithdrawRequest(mSharedPrefManager.getUserData().token!!,mLanguagePrefManager.appLanguage!!,mSharedPrefManager.getUserData().id.toString(),amount.text.toString())
                }else{
                    Toast.makeText(this,getString(R.string.no_network_found_please_check_your_connection_and_try_again), Toast.LENGTH_SHORT).show()

                }
            }
        }

    }

    private fun configureToolbar() {
        // A null or non-"en" language gets the right arrow, since equals on a null String? returns
        // false.
        if (mLanguagePrefManager.getAppLanguage().equals("en"))
            back.setBackgroundResource(R.drawable.ic_left_arrow)
        else
            back.setBackgroundResource(R.drawable.ic_right_arrow)

    }

    private fun setupViewModel() {
        viewModel =
            ViewModelProvider(this).get(WithDrawViewModel::class.java)
        viewModel.getLiveData().observe(this,
            Observer<RequestWithdrawModel> {
                progress_bar.visibility = View.GONE
                // Success is the string "true", not a Boolean. The fields are cleared only on
                // success, but the server message is toasted in both cases.
                if(it.status == "true"){ // add request
                    bank.text.clear()
                    acc_num.text.clear()
                    amount.text.clear()
                    phone.text.clear()

                }
                    Toast.makeText(this@WithdrawActivity, it.message.toString(),Toast.LENGTH_SHORT).show()
            })

        // Network or server failures arrive here as a message string. The form is left as typed so
        // the user can resend.
        viewModel.error.observe(this, Observer<String> {
            progress_bar.visibility = View.GONE
            Toast.makeText(this@WithdrawActivity, it,Toast.LENGTH_SHORT).show()

        })

    }
}
