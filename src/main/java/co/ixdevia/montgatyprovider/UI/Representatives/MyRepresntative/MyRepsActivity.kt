/*
 * Lists the signed-in provider's representatives. When launched with an order id, it lets the user
 * assign one of them to that order and returns a summary to the caller. The view model is created
 * in onCreate, and each onResume refetches the reps if the device is online. Observers then
 * rebuild the list or show errors. Choosing a rep in ChooseRepsAdapter first stores its phone
 * through sendPhone and then triggers the assignment. The assignment observer finishes the
 * activity with a result intent carrying a success flag, that phone and a text summary of the
 * order.
 */
package co.ixdevia.montgatyprovider.UI.Representatives.MyRepresntative

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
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
import co.ixdevia.montgatyprovider.models.Rep

import kotlinx.android.synthetic.main.activity_my_reps.*

class MyRepsActivity : AppCompatActivity(), MyRepsContractor {
    protected lateinit var mSharedPrefManager: SharedPrefManager
    protected lateinit var mLanguagePrefManager: LanguagePrefManager
    private lateinit var viewModel: MyRepsViewModel
    // Null until sendPhone runs. Only the success result puts it into the returned intent.
    private var phone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_reps)
        mSharedPrefManager = SharedPrefManager(this)
        mLanguagePrefManager = LanguagePrefManager(this)
        // Runs before configureToolbar and before any view model call, so they all see the stored
        // language.
        CommonUtil.setConfig(mLanguagePrefManager.appLanguage!!, this)
        configureToolbar()
        setupViewModel()

        back.setOnClickListener {
            finish()
        }
    }

    private fun configureToolbar() {
        // Only "en" gets the left arrow. Any other value, null included, gets the right arrow.
        if (mLanguagePrefManager.appLanguage == "en") {
            back.setBackgroundResource(R.drawable.ic_left_arrow)
        } else {
            back.setBackgroundResource(R.drawable.ic_right_arrow)
        }
    }

    // Runs on every resume, including the first one after onCreate, so the list is refreshed
    // whenever the screen returns to the front. When offline, only a toast is shown.
    override fun onResume() {
        super.onResume()
        if (NetworkUtils.isNetworkConnected(this)) {
            viewModel.getMyReps(
                mSharedPrefManager.userData.token!!,
                mLanguagePrefManager.appLanguage!!, mSharedPrefManager.userData.id.toString()
            )
        } else {
            Toast.makeText(
                this,
                getString(R.string.no_network_found_please_check_your_connection_and_try_again),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(MyRepsViewModel::class.java)
        // Any list response hides the progress bar, whether the list is empty or not.
        viewModel.getLiveData().observe(this, Observer {
            progress_bar.visibility = View.GONE

            // An empty list shows lay_no_data and installs an empty adapter, so no previous
            // rep stays on screen.
            if (it.data.isNotEmpty()) {
                lay_no_data.visibility = View.GONE
                setupRecycler(it.data)
            } else {
                lay_no_data.visibility = View.VISIBLE
                setupRecycler(it.data)
            }


        })
        viewModel.getError().observe(this, Observer {
            progress_bar.visibility = View.GONE
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        viewModel.getLiveDataAssign().observe(this, Observer {
            // Status is compared as the string "true". Any other value takes the failure branch.
            if (it.status == "true") {
                // Order summary message returned to the caller for the chosen rep
                val leadingStatement = StringBuilder()
                val uri =
                    "http://maps.google.com/?q=" + intent.getDoubleExtra(
                        "lat",
                        0.0
                    ) + "," + intent.getDoubleExtra("lng", 0.0)
                // The summary lists the order id, customer mobile, map link, payment method and
                // status from the intent, and the total. The total is order price plus delegate
                // price, for example 100 + 15 gives 115.
                val extraIt=" رقم الطلب : \n" + it.data.id +
                        "\n رقم جوال العميل : \n" + it.data.user_data.mobile +
                        "\nالموقع على الخريطة :\n" + uri +
                        "\nطريقه الدفع :\n" + intent.getStringExtra(
                    "payment_method"
                ) +
                        "\nحاله الدفع :\n" + intent.getStringExtra(
                    "payment_status"
                ) +
                        "\nاجمالى التكلفه :\n" + (it.data.order_price + it.data.delegate_price) + " ريال " +
                        "\nتفاصيل الطلب :\n"
                leadingStatement.append(extraIt)
                Log.d("MAS", "setupViewModel: status ${it.data.order_status}")
                // Each product adds its name, count and total price. The inner `it` shadows the
                // response, so it refers to the product here.
                it.data.products_order.forEach {
                    leadingStatement.append(
                        it.name + " \n" +
                                " الكمية :\n  " + it.count + " \n" +
                                " السعر : \n  " +
                                it.total_price +
                                "  ريال \n"
                    )
                }
                Log.d("MAS", "setupViewModel: "+it.message.toString())
                // The caller gets the boolean "result", the stored phone and the built message.
                val resultIntent = Intent()
                resultIntent.putExtra("result", true)
                resultIntent.putExtra("phone", phone)
                resultIntent.putExtra("message", leadingStatement.toString())
                setResult(Activity.RESULT_OK, resultIntent)
                finish()

            } else {
                val resultIntent = Intent()
                resultIntent.putExtra("result", false)
                // RESULT_OK is set on failure too, so the caller must read the "result" extra to
                // tell the two outcomes apart.
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
            // The server message is toasted in both branches, after finish() has already been
            // requested.
            Toast.makeText(
                this,
                    it.message.toString(),
                Toast.LENGTH_SHORT
            ).show()

        })

        // Assignment errors only toast. Unlike the list error path, they leave the activity open.
        viewModel.getErrorAssign().observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
    }

    private fun setupRecycler(data: List<Rep>) {
        // The incoming list is copied into a new ArrayList because both adapters take an
        // ArrayList.
        val items: ArrayList<Rep> = ArrayList()
        items.addAll(data)

        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The presence of "order_id" selects choose mode. Because hasExtra is checked first, the
        // default 0 is used only if the extra holds a non-int value.
        if (intent.hasExtra("order_id")) {
            recyclerView.adapter = ChooseRepsAdapter(
                items,
                viewModel,
                mSharedPrefManager,
                mLanguagePrefManager,
                intent.getIntExtra("order_id", 0),
                this
            )
        } else {
            // Without an order id, the plain MyRepsAdapter is used with the same view model and
            // preferences.
            recyclerView.adapter = MyRepsAdapter(
                items,
                viewModel,
                mSharedPrefManager,
                mLanguagePrefManager
            )

        }
    }

    // Called by ChooseRepsAdapter before it requests the assignment.
    override fun sendPhone(phone: String) {
        this.phone = phone;

    }
}
