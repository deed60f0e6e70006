/*
 * Loads one order by the id in the launching intent and fills the screen from it.
 * initializeComponents runs first, from PrefsActivity.onCreate, and binds the item list and the
 * chat and rate buttons to that id. onResume then calls getOrderDetails each time the screen comes
 * back. showOrder writes the texts, refills the adapter's list and picks which of the chat, rate
 * and pay buttons show. An error answer ends in a snackbar on lin, a failed call in a toast, and
 * the progress dialog closes either way.
 */
package co.ixdevia.montagaty.UI.OrderDetails

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Chat.ChatActivity
import co.ixdevia.montagaty.UI.Payment.OnlinePaymentActivity
import co.ixdevia.montagaty.UI.RateProvider.RateActivity
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.OrderDetailsResponse.OrderDetailsResponse
import co.ixdevia.montagaty.models.OrderDetailsResponse.ProductModel
import co.ixdevia.montagaty.utils.CommonUtil
import co.ixdevia.montagatyprovider.UI.OrderDetails.OrderItemsAdapter
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_order_details.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A customer's order: its items, totals, status and payment. While the store works on it, the
 * customer can chat about it; an unpaid credit order can be paid online; once it is on its way,
 * the customer confirms receipt and rates the store.
 */
class OrderDetailsActivity : ParentActivity() {

    /**
     * The order id, or 0 when the intent carries none; it is set before the first load.
     */
    var id = 0
    lateinit var models: ArrayList<ProductModel>
    lateinit var adapter: OrderItemsAdapter

    companion object {
        /**
         * Passes the order id under the "id" extra, which initializeComponents reads back.
         */
        fun startActivity(appCompatActivity: AppCompatActivity, id: Int) {
            val intent = Intent(appCompatActivity, OrderDetailsActivity::class.java)
            intent.putExtra("id", id)
            appCompatActivity.startActivity(intent)
        }
    }

    /**
     * Hooks read by PrefsActivity.onCreate: the toolbar and back button show, the screen is not
     * full screen, and the soft input is left as the system sets it.
     */
    override fun getLayoutResource(): Int = R.layout.activity_order_details
    override fun isFullScreen(): Boolean = false
    override fun isEnableToolbar(): Boolean = true
    override fun isEnableBack(): Boolean = true
    override fun isRecycle(): Boolean = false
    override fun hideInputType(): Boolean = false

    override fun initializeComponents() {
        id = intent.getIntExtra("id", 0)
        ivCart.visibility = View.GONE
        models = ArrayList()
        // The adapter keeps the models list itself, so updateAll in showOrder clears and refills
        // it in place.
        adapter = OrderItemsAdapter(mContext, models, R.layout.recycle_item_order_item_row_pr)
        rvOrderItems.adapter = adapter
        rvOrderItems.layoutManager = LinearLayoutManager(mContext)
        // Chat and rate are bound once here; showOrder only changes their visibility on each load.
        btnChat.setOnClickListener { ChatActivity.startActivity(this, id) }
        btnRate.setOnClickListener { RateActivity.startActivity(this, id) }
    }

    // Reloaded on each return, so a payment or a rating made meanwhile shows.
    override fun onResume() {
        super.onResume()
        // showProgressDialog closes any open dialog first, so repeated resumes never stack
        // dialogs.
        showProgressDialog(getString(R.string.pleas_wait))
        RetroWeb.client.create(ServiceApi::class.java)
            .getOrderDetails("Bearer " + mSharedPrefManager.userData.token, mLanguagePrefManager.appLanguage!!, id)
            .enqueue(object : Callback<OrderDetailsResponse> {
                override fun onResponse(call: Call<OrderDetailsResponse>, response: Response<OrderDetailsResponse>) {
                    hideProgressDialog()
                    // A 2xx answer is shown; any other status shows the message errorMessage takes
                    // from the error body.
                    if (response.isSuccessful) showOrder(response.body()!!)
                    else CommonUtil.showSnackBar(mContext, lin, response.errorBody()!!.string().let { body -> CommonUtil.errorMessage(mContext, body) },
                        R.color.colorWhite, R.color.colorPrimary)
                }

                override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                    hideProgressDialog()
                    CommonUtil.handleException(mContext, t)
                }
            })
    }

    private fun showOrder(data: OrderDetailsResponse) {
        val order = data.data!!
        setToolbarTitle(getString(R.string.order_num) + " " + order.id)
        adapter.updateAll(order.products_order!!)
        // Any status not listed here, including client_finished_the_rate and null, falls to the
        // finished-the-rate label.
        val status = when (order.order_status) {
            "client_waiting" -> R.string.client_waiting
            "provider_accepted" -> R.string.provider_accepted
            "provider_rejected" -> R.string.provider_rejected
            "delegate_on_the_way" -> R.string.delegate_on_the_way
            "provider_assigned_to_driver" -> R.string.provider_assigned_to_driver
            "client_received_the_order" -> R.string.client_received_the_order
            else -> R.string.client_finished_the_rate
        }
        tvOrderStatus.text = getString(R.string.order_status) + " : " + getString(status)
        val credit = order.payment_type == "credit"
        tvOrderPaymentType.text = getString(R.string.payment_method) + " : " + getString(if (credit) R.string.on_line else R.string.cash)
        // is_paid comes as a string, and only "1" counts as paid.
        val paid = order.is_paid == "1"
        tvOrderPaymentStatus.text = getString(R.string.payment_status) + ": " + getString(if (paid) R.string.paid else R.string.unpaid)
        delivery.text = getString(R.string.delivery_price) + " : " + order.delegate_price + " " + getString(R.string.SAR)
        // The pay amount is delegate_price plus order_price; if either is null this throws before
        // any button is set.
        val amount = order.delegate_price!! + order.order_price!!
        total.text = getString(R.string.total_price) + " : " + amount + " " + getString(R.string.SAR)

        // Chat shows while the store has accepted the order or it is with a driver, and rate from
        // dispatch through receipt. Pay shows only for an unpaid credit order that was not
        // rejected. For example, an unpaid credit order in provider_accepted shows chat and pay,
        // in client_received_the_order only rate, and in provider_rejected none.
        btnChat.visibility = visibleIf(order.order_status in listOf("provider_accepted", "delegate_on_the_way", "provider_assigned_to_driver"))
        btnRate.visibility = visibleIf(order.order_status in listOf("delegate_on_the_way", "provider_assigned_to_driver", "client_received_the_order"))
        btnPay.visibility = visibleIf(credit && !paid && order.order_status != "provider_rejected")
        // The listener is set again on each load, so the payment screen gets the latest amount
        // under "amount" and the order under "orderId".
        btnPay.setOnClickListener {
            startActivity(Intent(this, OnlinePaymentActivity::class.java).putExtra("orderId", id).putExtra("amount", amount))
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no room.
     */
    private fun visibleIf(shown: Boolean) = if (shown) View.VISIBLE else View.GONE
}
