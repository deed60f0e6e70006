/*
 * Shows the signed-in user's cart and leads into payment. It works as the view for CartPresenter:
 * setup requests the cart, and the presenter answers through onResponseSuccess, onResponseError or
 * onResponseFailure. The cart field and the running total are shared by rendering, deletion and
 * the order button, so onResponseSuccess must have run before a delete callback or an order
 * reaches them. Tapping an item asks for confirmation, then asks the presenter to delete it. The
 * order button confirms, then opens PaymentChooseActivity with the total as "amount".
 */
package co.ixdevia.montagaty.UI.Cart

import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import co.ixdevia.montagaty.GPS.GPSTracker
import co.ixdevia.montagaty.GPS.GPSTrakerListner
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.listners.OnItemClickListener
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.CartResponse.CartItemModel
import co.ixdevia.montagaty.models.CartResponse.CartResponse
import co.ixdevia.montagaty.UI.Payment.PaymentChooseActivity
import co.ixdevia.montagaty.utils.CommonUtil.Companion.handleException
import co.ixdevia.montagaty.utils.CommonUtil.Companion.makeToast
import co.ixdevia.montagaty.utils.CommonUtil.Companion.showSnackBar
import co.ixdevia.montagaty.utils.DialogUtil

import com.google.gson.Gson
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

import kotlinx.android.synthetic.main.activity_cart.*

class CartActivity : ParentActivity(), CartContract.View, OnItemClickListener, GPSTrakerListner {
    lateinit var mPresenter: CartPresenter
    lateinit var lm: LinearLayoutManager
    lateinit var models: ArrayList<CartItemModel>
    lateinit var adapter: CartAdapter
    lateinit var gpsTracker: GPSTracker
    // Running sum of item prices plus delivery, built by onResponseSuccess; callers re-rendering
    // must reset it to 0.0 first or the sums stack.
    var total: Double = 0.0
    // Last cart rendered; deletion edits its data list in place and re-renders from it.
    private lateinit var cart: CartResponse

    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, CartActivity::class.java))
        }
    }

    // Removes the row from both the adapter and cart.data at the same position, which assumes both
    // lists share one order. Then it zeroes total and re-renders. Example: items 10 and 15 with
    // delivery 5 give 30; deleting the 15 item gives 10 + 5 = 15, not 30 + 15.
    override fun onDeleteItemSuccess(response: BaseResponse, position: Int) {
        adapter.Delete(position);
        showSnackBar(getMContext(), lin, "تم حذف المنتج بنجاج", R.color.colorWhite, R.color.colorPrimary)
        cart.data!!.removeAt(position)
        total = 0.0
        onResponseSuccess(cart)
    }

    override fun onCreateOrderSuccess(response: BaseResponse) {
        finish()
        makeToast(getMContext(), "تم ارسال الطلب بنجاح")
    }

    override fun getLayoutResource(): Int = R.layout.activity_cart
    override fun isRecycle(): Boolean = true
    override fun isFullScreen(): Boolean = false
    override fun isEnableToolbar(): Boolean = true
    override fun isEnableBack(): Boolean = true
    override fun hideInputType(): Boolean = false
    override fun initializeComponents() {
        ivCart.visibility = View.GONE
        models = ArrayList()
        lm = LinearLayoutManager(getMContext())
        adapter = CartAdapter(getMContext(), models, R.layout.recycle_item_cart_item_row)
        rvRecycle.layoutManager = lm
        rvRecycle.adapter = adapter
        adapter.setOnItemClickListener(this)
        mPresenter = CartPresenter(this)
        // The tracker's callbacks below are empty, so the location it obtains is not used by this
        // screen.
        gpsTracker = GPSTracker(this,this)
        gpsTracker.getLocation()
        // The token is sent in Bearer form, and the language value is forced non-null, so a
        // missing language throws here.
        mPresenter.onGetCart("Bearer ${getMSharedPrefManager().userData.token}", getMLanguagePrefManager().appLanguage!!)
        btnCreateOrder.setOnClickListener {
            // From API 22 up, a plain alert dialog confirms the order; older versions use the
            // fancy dialog. Both branches send the same intent.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                DialogUtil.showAlertDialog(getMActivity(), "هل أنت متأكد من أنك تريد تأكيد هذا الطلب ؟", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    val intent = Intent(getMContext(), PaymentChooseActivity::class.java);
                    // Sends the total as last computed by onResponseSuccess, which includes the
                    // delivery price.
                    intent.putExtra("amount", total)
                    startActivity(intent)
                })
            } else {
                DialogUtil.showFancyDialog(getMActivity(), getString(R.string.alert), "هل أنت متأكد من أنك تريد تأكيد هذا الطلب ؟", getString(R.string.no), getString(R.string.yes), R.drawable.ic_alert, object : FancyAlertDialogListener {
                    override fun OnClick() {
                        val intent = Intent(getMContext(), PaymentChooseActivity::class.java);
                        intent.putExtra("amount", total)
                        startActivity(intent)
                    }
                }, object : FancyAlertDialogListener {
                    override fun OnClick() {

                    }
                })
            }

        }
    }

    // A null data list throws at the size check. An empty list hides prices and the order button
    // and shows the empty layout. Otherwise the rows are refreshed, and each item's total_price
    // plus one delivery_price is added onto total. The sum starts from whatever value total
    // already holds.
    override fun onResponseSuccess(data: CartResponse) {
        cart = data
        tvProviderName.setText(data.provider_data?.store_name)
        if (data.data!!.size > 0) {
            layNoItem.visibility = View.GONE
            prices_layout.visibility = View.VISIBLE
            btnCreateOrder.visibility = View.VISIBLE
            layNoItem.visibility = View.GONE
            adapter.updateAll(data.data!!)
            // Delivery price and store data are forced non-null whenever the cart has items.
            tvDeliveryPrice.setText(data.provider_data!!.delivery_price!!.toString() + " " + getString(R.string.SAR))
            for (item in data.data!!) {
                total += item.total_price!!
            }
            total += data.provider_data!!.delivery_price!!
            tvTotalPrice.setText(total.toString() + " " + getString(R.string.SAR))
        } else {
            prices_layout.visibility = View.GONE
            btnCreateOrder.visibility = View.GONE
            layNoItem.visibility = View.VISIBLE
        }
    }

    // The error body is read as a BaseResponse JSON whose message is shown. Malformed JSON or a
    // null message raises an exception, which is only printed, so the user then sees nothing.
    override fun onResponseError(errorBody: String) {
        try {
            showSnackBar(getMContext(), lin, Gson().fromJson(errorBody, BaseResponse::class.java).message!!,
                    R.color.colorWhite, R.color.colorPrimary)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResponseFailure(t: Throwable) {
        handleException(getMContext(), t)
        Log.e("ERROR", t.message.toString())
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    // On confirmation, the deletion request carries the id from models at the tapped position; the
    // position is passed along so onDeleteItemSuccess can remove the same index.
    override fun onItemClick(view: View, position: Int) {
        DialogUtil.showFancyDialog(getMActivity(), getString(R.string.alert), "هل أنت متأكد من أنك تريد حذف هذا المنتج ؟", getString(R.string.no), getString(R.string.yes), R.drawable.ic_alert, object : FancyAlertDialogListener {
            override fun OnClick() {
                mPresenter.onDeleteItemClick("Bearer ${getMSharedPrefManager().userData.token}"
                        , getMLanguagePrefManager().appLanguage!!, models[position].id!!,position)
            }
        }, object : FancyAlertDialogListener {
            override fun OnClick() {

            }
        })
    }

    override fun onStartTracker() {
    }

    override fun onTrackerSuccess(lat: Double?, log: Double?) {
    }
}
