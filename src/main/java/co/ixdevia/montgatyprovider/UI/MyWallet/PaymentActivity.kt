/*
 * Lets the user pay by mada or by Visa/Mastercard and then adds the paid amount to their balance.
 * The confirm button asks the server, through PaymentViewModel, for a checkout id, and an observer
 * passes that id to configureTheCheckoutSettings to open the checkout screen. A successful
 * checkout returns to onActivityResult, which calls getPaymentStatus; if the status observer sees
 * "true", it calls addToBalance and then opens MyWalletActivity. The fields transId and isMada
 * carry the checkout id and brand from the checkout observers to getPaymentStatus, so they must be
 * set before the checkout screen returns.
 */
package co.ixdevia.montgatyprovider.UI.MyWallet

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.MyWallet.MyWalletActivity
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import co.ixdevia.montagatyprovider.utils.NetworkUtils
import co.ixdevia.montgatyprovider.models.PaymentStatusResponse

import com.google.gson.Gson
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity
import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings
import com.oppwa.mobile.connect.exception.PaymentError
import com.oppwa.mobile.connect.provider.Connect
import com.oppwa.mobile.connect.provider.Transaction
import com.oppwa.mobile.connect.provider.TransactionType

import java.util.LinkedHashSet

class PaymentActivity : AppCompatActivity() {
    /**
     * Created in setupViewModel, which onCreate calls before the click listener is attached, so no
     * click can reach it uninitialised.
     */
    private lateinit var viewModel: PaymentViewModel
    private lateinit var mSharedPrefManager: SharedPrefManager

    private lateinit var mLanguagePrefManager: LanguagePrefManager
    /**
     * Starts as "mada", so pressing confirm without touching the radio group takes the mada path.
     */
    private var payment: String = "mada"
    private var transId: String = ""
    /**
     * Set by the checkout-response observers, not by the radio group; it decides which status
     * request getPaymentStatus sends.
     */
    private var isMada: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        val title = findViewById<TextView>(R.id.tv_title)
        title.text = getString(R.string.payment_method)
        mSharedPrefManager = SharedPrefManager(this)
        mLanguagePrefManager = LanguagePrefManager(this)
        setupViewModel()
        val radioGroup = findViewById<RadioGroup>(R.id.radio_group)
        // Any checked id other than mada or visa leaves payment unchanged.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.mada)
                payment = "mada"
            else if (checkedId == R.id.visa)
                payment = "visa"

        }

        // The amount comes from the "value" extra, parsed with toInt: "150" gives 150, while
        // "150.5" or a missing extra throws. A null user id or app language also throws through
        // the not-null assertions.
        findViewById<Button>(R.id.confirm_button).setOnClickListener {
            if (NetworkUtils.isNetworkConnected(this)) {
                val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
                progressBar.visibility = View.VISIBLE

                if (payment == "mada") {
                    // Both branches pass the same argument list; only the view-model method called
                    // differs.
                    viewModel.madaCheckout(
                        mSharedPrefManager.userData.token.toString(),
                        mLanguagePrefManager.getAppLanguage()!!,
                        mSharedPrefManager.userData.username.toString(),
                        mSharedPrefManager.userData.email.toString(),
                        0,
                        mSharedPrefManager.userData.id!!,
                        intent.getStringExtra("value")!!.toInt()
                    )
                } else {
                    viewModel.visaCheckout(
                        mSharedPrefManager.userData.token.toString(),
                        mLanguagePrefManager.getAppLanguage()!!,
                        mSharedPrefManager.userData.username.toString(),
                        mSharedPrefManager.userData.email.toString(),
                        0,
                        mSharedPrefManager.userData.id!!,
                        intent.getStringExtra("value")!!.toInt()
                    )
                }
            } else {
                // Without a network nothing is sent and the progress bar stays hidden.
                Toast.makeText(
                    this,
                    getString(R.string.no_network_found_please_check_your_connection_and_try_again),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
        // The checkout id in it.data is saved in transId for the later status check. It is also
        // passed straight to the checkout screen with isMada false, so getPaymentStatus will query
        // the Visa status.
        viewModel.liveDataVisa.observe(this, Observer {
            isMada = false
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            transId = it.data
            configureTheCheckoutSettings(it.data, false)
        })
        // On failure only the progress bar and a toast change; transId and isMada keep whatever
        // values they had before.
        viewModel.errorVisa.observe(this, Observer {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        viewModel.liveDataMada.observe(this, Observer {
            isMada = true
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            transId = it.data
            configureTheCheckoutSettings(it.data, true)
        })
        viewModel.errorMada.observe(this, Observer {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        // Status is compared as the string "true"; any other value, null included, takes the else
        // branch. In that branch the message is toasted a second time. On success the progress bar
        // stays hidden until the balance observers run.
        viewModel.madaStatus.observe(this, Observer {
            Log.d("MAS","mada message : "+it.message.toString())
            Log.d("MAS","mada status : "+it.status.toString())
            Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            if (it.status == "true") {
                // Unlike the checkout call, the amount is sent here as the raw extra string; a
                // missing extra becomes the text "null".
                viewModel.addToBalance(
                    mSharedPrefManager.userData.token.toString(),
                    mLanguagePrefManager.getAppLanguage().toString(),
                    mSharedPrefManager.userData.id.toString(),
                    intent.getStringExtra("value").toString()
                )
            } else {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            }
        })
        // The error text is parsed as JSON into PaymentStatusResponse, and only its message is
        // shown.
        viewModel.madaStatusError.observe(this, Observer {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            val data = Gson().fromJson(it, PaymentStatusResponse::class.java)
            Toast.makeText(this, data.message, Toast.LENGTH_SHORT).show()
        })
        // Mirrors the mada status observer, except that the message is shown only when the status
        // is not "true".
        viewModel.visaStatus.observe(this, Observer {
            if (it.status == "true") {
                Log.d("MAS","setupViewModel: status : "+it.status)
                Log.d("MAS","setupViewModel: message : "+it.message.toString())
                viewModel.addToBalance(
                    mSharedPrefManager.userData.token.toString(),
                    mLanguagePrefManager.getAppLanguage().toString(),
                    mSharedPrefManager.userData.id.toString(),
                    intent.getStringExtra("value").toString()
                )
            } else {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            }
        })
        viewModel.visaStatusError.observe(this, Observer {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            val data = Gson().fromJson(it, PaymentStatusResponse::class.java)
            Toast.makeText(this, data.message, Toast.LENGTH_SHORT).show()
        })
        // Last step of a successful payment: it reports the result, hides the progress bar and
        // opens the wallet screen.
        viewModel.addBalanceData.observe(this, Observer {
            Toast.makeText(this, it.message.toString(), Toast.LENGTH_LONG).show()
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            MyWalletActivity.startActivity(this)
        })
        viewModel.errorBalance.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        })

    }

    /**
     * The brand set decides which cards the checkout screen offers: "MADA" alone for mada, or
     * "VISA" then "MASTER" otherwise. The LinkedHashSet keeps that insertion order.
     */
    fun configureTheCheckoutSettings(checkoutId: String, isMada: Boolean) {
        val paymentBrands: MutableSet<String> = LinkedHashSet()
        if (isMada)
            paymentBrands.add("MADA")
        else {
            paymentBrands.add("VISA")
            paymentBrands.add("MASTER")
        }
        // Create the CheckoutSettings with the following parameters:
        // 1. the checkout id,
        // 2. the installed payment brands,
        // 3. the provider mode
        val checkoutSettings = CheckoutSettings(
            checkoutId,
            paymentBrands,
            Connect.ProviderMode.LIVE
        )
        checkoutSettings.setShopperResultUrl("montagatyprovider://result")

        // create the intent that will start the CheckoutActivity
        val intent = checkoutSettings.createCheckoutActivityIntent(this)

        // The result returns to onActivityResult. That method switches only on the result code,
        // not on this request code.
        startActivityForResult(intent, 242)

    }

    /**
     * Only RESULT_OK continues the payment flow. Cancel and error results just log and show a
     * toast, and any other result code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The checkout screen's own ok, canceled and error results
        when (resultCode) {
            CheckoutActivity.RESULT_OK -> {
                Log.d("MAS", "onActivityResult: okkkkkkkkk")
                // transaction completed

                val transaction: Transaction = data!!.getParcelableExtra(
                    "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION"
                )!!
                val resourcePath = data.getStringExtra(
                    "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_RESOURCE_PATH"
                )!!

                // The status check uses transId and isMada saved by the checkout observer, not
                // anything read from the returned intent. So it needs that observer to have run in
                // this same activity instance.
                getPaymentStatus()

                // Check the transaction type
                if (transaction.transactionType == TransactionType.SYNC) {
                    // synchronous transaction
                } else {
                    // asynchronous transactions are not handled here
                }
            }
            CheckoutActivity.RESULT_CANCELED -> {
                Log.d("MAS", "onActivityResult: cancelllllll")
                // shopper canceled the checkout process
                Toast.makeText(this, "result canceled", Toast.LENGTH_SHORT).show()
            }
            CheckoutActivity.RESULT_ERROR -> {
                Log.d("MAS", "onActivityResult: errrrrrrr")

                // error occurred
                val error: PaymentError = data!!.getParcelableExtra(
                    "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_ERROR"
                )!!
                // inspect the error


                Log.d("RESULT_ERROR", "msg: " + error.errorMessage)
                Log.d("RESULT_ERROR", "info: " + error.errorInfo)
                // On a checkout error the flow ends here. The progress bar was already hidden when
                // the checkout id arrived.
                Toast.makeText(this, error.errorMessage, Toast.LENGTH_SHORT).show()

            }
            else -> {

            }
        }
    }

    /**
     * Picks the mada or Visa status request from isMada and shows the progress bar. The status and
     * balance observers later hide it, except on success, where it stays until addBalanceData or
     * errorBalance arrives.
     */
    private fun getPaymentStatus() {
        if (NetworkUtils.isNetworkConnected(this)) {
            val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
            progressBar.visibility = View.VISIBLE
            if (isMada) {
                viewModel.getMadaStatus(
                    mSharedPrefManager.userData.token.toString(),
                    mLanguagePrefManager.getAppLanguage()!!,
                    transId
                )
            } else {
                viewModel.getVisaStatus(
                    mSharedPrefManager.userData.token.toString(),
                    mLanguagePrefManager.getAppLanguage()!!,
                    transId
                )
            }
        } else {
            Toast.makeText(
                this,
                getString(R.string.no_network_found_please_check_your_connection_and_try_again),
                Toast.LENGTH_SHORT
            ).show()
        }

    }
}
