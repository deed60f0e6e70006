/*
 * Lets the user choose cash or credit payment and then either places a new order with the device's
 * coordinates or changes the payment of an existing order. onCreate takes a first location reading
 * from GPSTracker, and onTrackerSuccess may replace it later, so a new order sends whatever
 * coordinates are held when the button is clicked. PaymentViewModel reports back through four
 * LiveData streams observed in setupViewModel. On success the screen opens OrderDetailsActivity
 * and finishes; on error it hides the progress bar and shows a toast.
 */
package co.ixdevia.montagaty.UI.Payment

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

import co.ixdevia.montagaty.GPS.GPSTracker
import co.ixdevia.montagaty.GPS.GPSTrakerListner
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.OrderDetails.OrderDetailsActivity
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.preferences.SharedPrefManager
import co.ixdevia.montagaty.utils.NetworkUtils

class PaymentChooseActivity : AppCompatActivity(), GPSTrakerListner {
    private lateinit var viewModel: PaymentViewModel
    private lateinit var mSharedPrefManager: SharedPrefManager
    private lateinit var mLanguagePrefManager: LanguagePrefManager
    /**
     * Defaults to "cash", so confirming without touching the radio group sends cash.
     */
    private var payment = "cash"
    lateinit var gpsTracker: GPSTracker
    /**
     * Stays 0.0 until a reading arrives, and onTrackerSuccess never stores a 0.0 reading.
     */
    private var lat: Double = 0.0
    private var lon: Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_choose)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.payment_method)
        mSharedPrefManager = SharedPrefManager(this)
        mLanguagePrefManager = LanguagePrefManager(this)
        gpsTracker = GPSTracker(this, this)
        gpsTracker.getLocation()
        // Read right after getLocation as a starting value; a later tracker callback can overwrite
        // it.
        lat = gpsTracker.getLatitude()
        lon = gpsTracker.getLongitude()
        setupViewModel()

        // A checked ID other than the two known buttons leaves payment unchanged.
        findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.cash_on_delivery -> {
                    payment = "cash"
                }
                R.id.credit_card -> {
                    payment = "credit"
                }
            }
        }
        findViewById<Button>(R.id.confirm_button).setOnClickListener {
            // When offline, no request is made and the progress bar stays hidden.
            if (NetworkUtils.isNetworkConnected(this)) {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                // Only the presence of the "change" extra decides the path, not its value; a
                // missing order_id is sent as 0.
                if (intent.hasExtra("change")) {

                    // appLanguage is force-unwrapped, so a null language throws here instead of
                    // sending a request.
                    viewModel.changeOrderPayment(
                        mSharedPrefManager.getUserData().token.toString(),
                        mLanguagePrefManager.appLanguage!!,
                        payment,
                        intent.getIntExtra("order_id",0)
                    )
                } else {
                    // Sends the coordinates held at click time, which may still be 0.0 if no fix
                    // has arrived.
                    viewModel.makeOrder(
                        mSharedPrefManager.getUserData().token.toString(),
                        mLanguagePrefManager.appLanguage!!,
                        payment,
                        lat,
                        lon,
                    )
                }
            } else
            Toast.makeText(
                this,
                getString(R.string.no_network_found_please_check_your_connection_and_try_again),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
        // Runs for the new-order path. It opens details for the id in the response and finishes,
        // so Back does not return to this screen.
        viewModel.liveData.observe(this, Observer {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            OrderDetailsActivity.startActivity(
                this,
                it.data.id
            )
            this.finish()
        })
        // Errors keep this screen open, so the user can confirm again.
        viewModel.error.observe(this, Observer {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Log.d("MAS", "setupViewModel: $it")
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        // Same handling as the new-order success, but for the payment-change path.
        viewModel.changeLiveData.observe(this, Observer {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            OrderDetailsActivity.startActivity(
                this,
                it.data.id
            )
            this.finish()        })
        viewModel.changeError.observe(this, Observer {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            Log.d("MAS", "setupViewModel: $it")
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

    }

    /**
     * A reading of null or exactly 0.0 is taken as "no fix" and keeps the earlier coordinate, so a
     * tracker callback without a location cannot overwrite a good one.
     */
    override fun onTrackerSuccess(lat: Double?, log: Double?) {
        if (lat != null && lat != 0.0) {
            this.lat = lat
        }
        if (log != null && log != 0.0) {
            this.lon = log
        }
    }

    /**
     * Start of tracking needs no action here.
     */
    override fun onStartTracker() {
    }
}
