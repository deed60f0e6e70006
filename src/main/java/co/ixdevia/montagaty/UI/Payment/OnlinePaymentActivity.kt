/*
 * Lets a signed-in user pay for an order with one of two card flows picked by radio buttons:
 * "mada" by default, or "visa". Confirming asks PaymentViewModel for a checkout id using the
 * stored user data and the "orderId" and "amount" extras. The checkout observers in setupViewModel
 * store that id in transId, record the flow in isMada, and launch the payment SDK's checkout
 * screen. When that screen returns its success result, getPaymentStatus queries the status of
 * transId through the flow chosen by isMada. The status observers then open MainActivity and
 * finish, or send the user to ChangeMethodActivity, so a checkout request must complete before any
 * status query.
 */
package co.ixdevia.montagaty.UI.Payment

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
import androidx.lifecycle.ViewModelProvider

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.models.PaymentStatusResponse
import co.ixdevia.montagaty.UI.Main.MainActivity
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.preferences.SharedPrefManager
import co.ixdevia.montagaty.utils.NetworkUtils

import com.google.gson.Gson
import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings
import com.oppwa.mobile.connect.exception.PaymentError
import com.oppwa.mobile.connect.provider.Connect
import com.oppwa.mobile.connect.provider.Transaction

class OnlinePaymentActivity : AppCompatActivity() {
    private lateinit var mSharedPrefManager: SharedPrefManager
    private lateinit var mLanguagePrefManager: LanguagePrefManager
    private lateinit var viewModel: PaymentViewModel

    /**
     * Holds the radio selection, starting at "mada" so confirming without touching the group uses
     * the mada flow. Any value other than "mada" takes the visa branch.
     */
    private var payment = "mada"
    /**
     * Set by the checkout observers rather than by the radio group, and read by getPaymentStatus
     * to pick the matching status call.
     */
    private var isMada=false
    /**
     * Stays empty until a checkout observer stores the id returned by the view model.
     * getPaymentStatus sends whatever value it holds at that moment.
     */
    private var transId=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_payment)


        val title = findViewById<TextView>(R.id.tv_title)
        title.text = getString(R.string.payment_method)
        mSharedPrefManager = SharedPrefManager(this)
        mLanguagePrefManager = LanguagePrefManager(this)

        setupViewModel()
        // Only these two ids change payment. Any other checked id leaves the previous choice in
        // place.
        findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.mada -> {
                    payment = "mada"
                }
                R.id.visa -> {
                    payment = "visa"
                }
            }
        }
        findViewById<Button>(R.id.confirm_button).setOnClickListener {
            // The progress bar is shown only when a request is actually sent. Without a network
            // the user just gets a toast.
            if (NetworkUtils.isNetworkConnected(this)) {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                if (payment == "mada") {
                    // A missing "orderId" extra sends 0. The amount extra is truncated toward zero
                    // by toInt, so 149.99 is sent as 149. The !! on userData.id and appLanguage
                    // throws if either is null.
                    viewModel.madaCheckout(
                        mSharedPrefManager.userData.token.toString(), mLanguagePrefManager.appLanguage!!,
                        mSharedPrefManager.userData.username.toString(),
                        mSharedPrefManager.userData.email.toString(),
                        intent.getIntExtra("orderId", 0),
                        mSharedPrefManager.userData.id!!,
                        amount = intent.getDoubleExtra("amount", 0.0).toInt()
                    )
                } else {
                    // Takes the same arguments as madaCheckout. Only the view model call differs,
                    // and its results arrive on the visa LiveData.
                    viewModel.visaCheckout(
                        mSharedPrefManager.userData.token.toString(), mLanguagePrefManager.appLanguage!!,
                        mSharedPrefManager.userData.username.toString(),
                        mSharedPrefManager.userData.email.toString(),
                        intent.getIntExtra("orderId", 0),
                        mSharedPrefManager.userData.id!!,
                        amount = intent.getDoubleExtra("amount", 0.0).toInt()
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

    /**
     * Every success and error LiveData hides the progress bar. Each failure path opens
     * ChangeMethodActivity with the same order id under the key "orderId".
     */
    private fun setupViewModel() {
        // The ViewModel is scoped to this activity. The observers below use the activity as
        // lifecycle owner, so updates are delivered only while it is active.
        viewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
        viewModel.liveDataVisa.observe(this) {
            // isMada is cleared before the checkout screen opens, so the later status query goes
            // to getVisaStatus. The same it.data serves as both transId and the checkout id.
            isMada=false
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE

            Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            transId=it.data
            configureTheCheckoutSettings(it.data, false)
        }
        viewModel.errorVisa.observe(this) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            startActivity(Intent(this, ChangeMethodActivity::class.java).apply {
                putExtra(
                    "orderId", intent.getIntExtra(
                        "orderId", 0
                    )
                )
            })
        }
        viewModel.liveDataMada.observe(this) {
            // The mada counterpart of the visa observer: isMada is set to true so getPaymentStatus
            // later calls getMadaStatus with this checkout's id.
            isMada=true

            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE

            Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            transId=it.data
            configureTheCheckoutSettings(it.data, true)
        }
        viewModel.errorMada.observe(this) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            startActivity(Intent(this, ChangeMethodActivity::class.java).apply {
                putExtra(
                    "orderId", intent.getIntExtra(
                        "orderId", 0
                    )
                )
            })
        }
        viewModel.madaStatus.observe(this) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Log.d("MAS", "setupViewModel: status : ${it.status}")
            Log.d("MAS", "setupViewModel: message : ${it.message}")
            Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            // Success is the exact string "true". Any other status, including null, is handled as
            // a failure.
            if (it.status == "true") {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this, ChangeMethodActivity::class.java).apply {
                    putExtra(
                        "orderId", intent.getIntExtra(
                            "orderId", 0
                        )
                    )
                })
                Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.madaStatusError.observe(this) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Log.d("MAS", "setupViewModel: $it")
            // The error payload is a JSON body parsed into PaymentStatusResponse. Its message is
            // what gets shown to the user; any other payload (e.g. "Network error") is shown as it is.
            val resp = runCatching { Gson().fromJson(
                it,
                PaymentStatusResponse::class.java
            ) }.getOrNull()
            // resp is null when parsing throws, and a parsed body with a null message also falls
            // back to the raw string.
            Toast.makeText(this, resp?.message ?: it, Toast.LENGTH_SHORT).show()
            startActivity(Intent(this, ChangeMethodActivity::class.java).apply {
                putExtra(
                    "orderId", intent.getIntExtra(
                        "orderId", 0
                    )
                )
            })
        }
        viewModel.visaStatus.observe(this) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Log.d("MAS", "setupViewModel: status : ${it.status}")
            Log.d("MAS", "setupViewModel: message : ${it.message}")
            Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            if (it.status == "true") {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this, ChangeMethodActivity::class.java).apply {
                    putExtra(
                        "orderId", intent.getIntExtra(
                            "orderId", 0
                        )
                    )
                })
                Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.visaStatusError.observe(this) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Log.d("MAS", "setupViewModel: $it")
            // Uses the same parse-or-raw fallback as the mada status error observer.
            val resp = runCatching { Gson().fromJson(
                it,
                PaymentStatusResponse::class.java
            ) }.getOrNull()
            Toast.makeText(this, resp?.message ?: it, Toast.LENGTH_SHORT).show()
            startActivity(Intent(this, ChangeMethodActivity::class.java).apply {
                putExtra(
                    "orderId", intent.getIntExtra(
                        "orderId", 0
                    )
                )
            })
        }
    }
    /**
     * Builds the brand set from the flag: MADA alone, or VISA and MASTER. LinkedHashSet keeps the
     * insertion order. checkoutId must be the id returned by the matching checkout call.
     */
    fun configureTheCheckoutSettings(checkoutId: String, isMada: Boolean) {
        val paymentBrands: MutableSet<String> = LinkedHashSet()
        if (isMada)
            paymentBrands.add("MADA")
        else {
            paymentBrands.add("VISA")
            paymentBrands.add("MASTER")
        }
        val checkoutSettings = CheckoutSettings(
            checkoutId,
            paymentBrands,
            Connect.ProviderMode.LIVE
        )
        checkoutSettings.setShopperResultUrl("montagaty://result")

        // onActivityResult below switches on resultCode alone. The request code 242 is never
        // checked there.
        startActivityForResult(checkoutSettings.createCheckoutActivityIntent(this), 242)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result codes 100/101/102 are the checkout screen's ok/canceled/error results
        when (resultCode) {
            100 -> {
                Log.d("MAS", "onActivityResult: okkkkkkkkk")
                // Both !! operators throw if the success result arrives without an intent or
                // without the transaction extra.
                val transaction: Transaction = data!!.getParcelableExtra(
                    "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION"
                )!!


                data.getStringExtra(
                    "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_RESOURCE_PATH"
                )!!

                // The status query relies on isMada and transId from the last checkout observer,
                // not on the returned transaction.
                getPaymentStatus()

                transaction.transactionType
            }
            101 -> {
                Log.d("MAS", "onActivityResult: cancelllllll")
                // A cancel only shows a toast. The activity stays open, so the user can confirm
                // again and start a new checkout.
                Toast.makeText(this, "result canceled", Toast.LENGTH_SHORT).show()
            }
            102 -> {
                Log.d("MAS", "onActivityResult: errrrrrrr")
                // error!! throws if the error result carries no PaymentError extra. Otherwise its
                // message is logged and shown.
                val error: PaymentError? =
                    data!!.getParcelableExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_ERROR")
                Log.d("RESULT_ERROR", "msg: ${error!!.errorMessage}")
                Log.d("RESULT_ERROR", "info: ${error.errorInfo}")

                Toast.makeText(this, error.errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun getPaymentStatus()
    {
        // With no network only a toast is shown. The status of this checkout is never queried, and
        // the screen stays where it is.
        if (NetworkUtils.isNetworkConnected(this))
        {
            // The progress bar stays visible until a status or status-error observer hides it.
            findViewById<ProgressBar>(R.id.progress_bar).visibility=View.VISIBLE

            if (isMada)
                viewModel.getMadaStatus(mSharedPrefManager.userData.token.toString(),mLanguagePrefManager.appLanguage!!,transId)
            else
                viewModel.getVisaStatus(mSharedPrefManager.userData.token.toString(),mLanguagePrefManager.appLanguage!!,transId)

        }else
            Toast.makeText(this,getString(R.string.no_network_found_please_check_your_connection_and_try_again), Toast.LENGTH_SHORT).show()

    }
}
