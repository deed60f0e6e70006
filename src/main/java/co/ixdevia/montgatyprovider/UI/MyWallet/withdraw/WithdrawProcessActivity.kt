/*
 * Fetches the provider's withdrawal requests through WithDrawViewModel and shows them in a
 * vertical list. onCreate calls setupViewModel before getData, because getData uses the lateinit
 * viewModel. The response reaches the observers in setupViewModel. They either build the list,
 * show the no_data view, or toast an error, and every path hides the progress bar.
 */
package co.ixdevia.montgatyprovider.UI.MyWallet.withdraw

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.NetworkUtils
import co.ixdevia.montgatyprovider.models.DataRequests
import co.ixdevia.montgatyprovider.models.WithdrawRequestsModel
import kotlinx.android.synthetic.main.activity_withdraw_process.*

class WithdrawProcessActivity : AppCompatActivity() {
    protected lateinit var mSharedPrefManager: SharedPrefManager
    protected lateinit var mLanguagePrefManager: LanguagePrefManager
    private lateinit var viewModel: WithDrawViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_process)
        val mContext = this
        mSharedPrefManager = SharedPrefManager(mContext)
        mLanguagePrefManager = LanguagePrefManager(mContext)
        val language: String = mLanguagePrefManager.getAppLanguage()!!
        CommonUtil.setConfig(language, mContext)

        configureToolbar()
        setupViewModel()
        getData()
        back.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@WithdrawProcessActivity.finish()
                }
            }
        )
    }

    // Runs once from onCreate. When there is no connection, only a toast is shown and the progress
    // bar is never made visible.
    private fun getData(){
        if (NetworkUtils.isNetworkConnected(this)) {
            progress_bar.visibility = View.VISIBLE
            // The user id is sent as a string alongside the token and language from preferences.
            viewModel.getRequests(mSharedPrefManager.getUserData().token!!,mLanguagePrefManager.appLanguage!!,mSharedPrefManager.getUserData().id.toString())
        }else{
            Toast.makeText(this,getString(R.string.no_network_found_please_check_your_connection_and_try_again), Toast.LENGTH_SHORT).show()

        }
    }
    // Only "en" gets the left arrow. Every other language, or a missing one, gets the right arrow.
    private fun configureToolbar() {
        if (mLanguagePrefManager.getAppLanguage().equals("en"))
            back.setBackgroundResource(R.drawable.ic_left_arrow)
        else
            back.setBackgroundResource(R.drawable.ic_right_arrow)

    }

    private fun setupViewModel() {
        viewModel =
            ViewModelProvider(this).get(WithDrawViewModel::class.java)
        viewModel.getRequestsData().observe(this,
            Observer<WithdrawRequestsModel> {
                progress_bar.visibility = View.GONE
                // An empty list leaves the recycler without an adapter and shows no_data instead.
                if(it.data.isNotEmpty()){
                    setupRecycler(it.data)
                }else{
                    no_data.visibility = View.VISIBLE
                }
            })

        viewModel.getRequestsError().observe(this, Observer<String> {
            progress_bar.visibility = View.GONE
            Toast.makeText(this@WithdrawProcessActivity, it,Toast.LENGTH_SHORT).show()

        })

    }

    // Every delivery of data builds a new layout manager and a new adapter. The list is replaced,
    // not merged.
    private fun setupRecycler(data: ArrayList<DataRequests>) {
        process_recycler.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        // The adapter receives the same view model instance and the token, language and user id
        // used for the fetch.
        process_recycler.adapter = WithDrawRequestsAdapter(data,viewModel,mSharedPrefManager.getUserData().token!!, mLanguagePrefManager.appLanguage!!,mSharedPrefManager.getUserData().id.toString())
    }


}
