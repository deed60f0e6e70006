/*
 * Shows one order to the provider and lets them accept, reject or start it, assign it to a
 * representative, or open its chat. initializeComponents reads the order id, wires the item list
 * and the buttons, and asks for the map; the order is requested from the presenter only once
 * onMapReady has stored the map. onResponseSuccess fills the views and keeps the client
 * coordinates and payment labels in fields, which the representative screen later receives. The
 * action callbacks then switch which button groups are visible, and a representative result under
 * request code 7000 can open a WhatsApp link.
 */
package co.ixdevia.montagatyprovider.UI.OrderDetails

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Chat.ChatActivity
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.ListModel
import co.ixdevia.montagatyprovider.models.OrderDetailsResponse.OrderDetailsResponse
import co.ixdevia.montagatyprovider.models.OrderDetailsResponse.ProductModel
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.DialogUtil
import co.ixdevia.montgatyprovider.UI.Representatives.MyRepresntative.MyRepsActivity
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener
import kotlinx.android.synthetic.main.activity_order_details_provider.*

class OrderDetailsActivtiy : ParentActivity(), OrderDetailsContract.View, OnMapReadyCallback {

    // Order id read from the "id" extra; every presenter call and the chat screen use it, so it
    // must be set before any of them run.
    var id = 0
    // Client coordinates start at 0.0 and only get real values in onResponseSuccess; the
    // representative screen receives whatever they hold when assignToRep is tapped.
    var userLat = 0.0
    var userLong = 0.0
    // Holds the localized paid or unpaid label, not the raw is_paid value, because that label is
    // what gets passed on as the "payment_status" extra.
    var paymentStatus = ""
    // Stays empty when payment_type is neither "cash" nor "credit", and is passed in that state as
    // the "payment_method" extra.
    var paymentMethod = ""


    companion object {
        /**
         * The id goes under the "id" key, the same key initializeComponents reads back.
         */
        fun startActivity(
            appCompatActivity: AppCompatActivity, id: Int
        ) {
            val intent = Intent(appCompatActivity, OrderDetailsActivtiy::class.java)
            intent.putExtra("id", id)
            appCompatActivity.startActivity(intent)

        }
    }

    override fun initializeComponents() {
        // The !! throws if the activity is started without extras; a bundle without "id" gives 0.
        id = intent.extras!!.getInt("id")
        models = ArrayList()
        lm = LinearLayoutManager(mContext)
        // The adapter gets the same list instance that models holds; rows are later replaced
        // through updateAll.
        adapter = OrderItemsAdapter(mContext, models, R.layout.recycle_item_order_item_row_pr)
        rvOrderItems.adapter = adapter
        rvOrderItems.layoutManager = lm
        // The presenter must exist before getMapAsync below, because onMapReady uses it to request
        // the order.
        mPresenter = OrderDetailsPresenter(this)

        btnAcceptOrder.setOnClickListener {
            // Of the two listeners, only the first calls the presenter; the second has an empty
            // body.
            DialogUtil.showFancyDialog(mContext as Activity,
                getString(R.string.alert), getString(R.string.are_you_sure_to_accept),
                getString(R.string.cancel),
                getString(R.string.ok),
                R.drawable.ic_alert,
                object : FancyAlertDialogListener {
                    override fun OnClick() {

                        // The token goes in as a Bearer header value; a null app language throws
                        // at the !! before any request is made.
                        mPresenter.onAcceptOrderClick(
                            "Bearer ${mSharedPrefManager.getUserData().token}",
                            mLanguagePrefManager.appLanguage!!,
                            id, "PUT"
                        )


                    }
                },
                object : FancyAlertDialogListener {
                    override fun OnClick() {
                    }
                })
        }
        btnRefuseOrder.setOnClickListener {
            DialogUtil.showFancyDialog(mContext as Activity,
                getString(R.string.alert), getString(R.string.are_you_sure_to_reject),
                getString(R.string.cancel),
                getString(R.string.ok),
                R.drawable.ic_alert,
                object : FancyAlertDialogListener {
                    override fun OnClick() {

                        // Same request arguments as accepting, sent through the reject call
                        // instead.
                        mPresenter.onRejectOrderClick(
                            "Bearer ${mSharedPrefManager.getUserData().token}",
                            mLanguagePrefManager.appLanguage!!,
                            id, "PUT"
                        )
                    }
                },
                object : FancyAlertDialogListener {
                    override fun OnClick() {
                    }
                })
        }
        btnStartDelivering.setOnClickListener {

            DialogUtil.showFancyDialog(mContext as Activity,
                getString(R.string.alert), getString(R.string.are_you_sure_to_start),
                getString(R.string.cancel),
                getString(R.string.ok),
                R.drawable.ic_alert,
                object : FancyAlertDialogListener {
                    override fun OnClick() {

                        // Same request arguments again, through the start call.
                        mPresenter.onStartOrderClick(
                            "Bearer ${mSharedPrefManager.getUserData().token}",
                            mLanguagePrefManager.appLanguage!!,
                            id, "PUT"
                        )


                    }
                },
                object : FancyAlertDialogListener {
                    override fun OnClick() {
                    }
                })

        }
        assignToRep.setOnClickListener {

            // The result (request code 7000) may carry a WhatsApp message to send
            startActivityForResult(Intent(this, MyRepsActivity::class.java).apply {
                // These extras come from fields that onResponseSuccess fills, so before the
                // details arrive the screen gets 0, 0.0 and empty labels.
                putExtra("order_id", id)
                putExtra("payment_method", paymentMethod)
                putExtra("payment_status", paymentStatus)
                putExtra("lat", userLat)
                putExtra("lng", userLong)
            }, 7000)
        }

// Call the asynchronous getMapAsync() method to receive the GoogleMap
// object to manipulate the contents of the map.
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map is delivered to onMapReady, which is what starts the order request.
        mapFragment.getMapAsync(this)
        btnChat.setOnClickListener {
            // The chat screen is keyed by this order's id.
            ChatActivity.startActivity(mContext as AppCompatActivity, id)
        }

    }

    // These flags are read by ParentActivity, which decides their effect.
    override fun hideInputType(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_order_details_provider
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
        // The "" + prefix turns a null message into the text "null" instead of passing null to the
        // log.
        Log.d("MAS", "" + t.message)
    }

    // Fills every field from one order response. The markers and camera at the end use mMap, which
    // is assigned in onMapReady before the details are asked for.
    override fun onResponseSuccess(data: OrderDetailsResponse) {
        userLat = data.data.user_location.lat.toDouble()
        userLong = data.data.user_location.lng.toDouble()

        setToolbarTitle(getString(R.string.order_num) + " " + data.data.id)
        adapter.updateAll(data.data.products_order)
        Glide.with(mContext).load(data.data.user_data.profile_image).into(civClientImage)
        tvClientName.text = data.data.user_data.username
        // Only the exact string "1" counts as paid; "0", an empty value or anything else shows
        // unpaid.
        if (data.data.is_paid == "1") {
            paymentStatus = getString(R.string.paid)
            tvOrderPaymentStatus.text =
                getString(R.string.payment_status) + ": " + getString(R.string.paid)


        } else {
            paymentStatus = getString(R.string.unpaid)

            tvOrderPaymentStatus.text =
                getString(R.string.payment_status) + ": " + getString(R.string.unpaid)
        }


        delivery.text =
            getString(R.string.delivery_price) + " : " + data.data.delegate_price.toString() + getString(
                R.string.SAR
            )


        val total = (data.data.delegate_price + data.data.order_price)
        this.total.text =
            getString(R.string.total_price) + " : " + total + getString(
                R.string.SAR
            )

        try {

            // The city is turned back into a string and parsed as ListModel JSON. If it is not
            // valid JSON, or it is null (so the string "null" parses to null and city.name
            // throws), the catch hides the city row.
            val city = Gson().fromJson(
                data.data.user_data.city.toString(),
                ListModel::class.java
            )
            tvClientCity.text = getString(R.string.city_with_dot) + " " + city.name
            tvClientCity.visibility = View.VISIBLE
        } catch (e: Exception) {
            Log.d("MAS", "onBindViewHolder:ee " + e.message)
            tvClientCity.visibility = View.GONE
        }


        tvOrderNum.text = getString(R.string.order_num) + " " + data.data.id
        // A payment_type other than the two cases leaves the label as laid out and paymentMethod
        // empty.
        when (data.data.payment_type) {


            "cash" -> {
                paymentMethod = getString(R.string.cash)

                tvOrderPaymentType.text =
                    (getString(R.string.payment_method)) + " : " + (getString(
                        R.string.cash
                    ))
            }
            "credit" -> {
                paymentMethod = getString(R.string.on_line)

                tvOrderPaymentType.text =
                    (getString(R.string.payment_method)) + " : " + (getString(
                        R.string.on_line
                    ))
            }
        }
        // An unlisted status leaves tvOrderStatus with whatever text the layout gives it.
        when (data.data.order_status) {
            "provider_accepted" -> {
                tvOrderStatus.text =
                    (getString(R.string.order_status)) + " : " + getString(
                        R.string.provider_accepted
                    )
            }
            "client_waiting" -> {
                tvOrderStatus.text =
                    (getString(R.string.order_status)) + " : " + getString(
                        R.string.client_waiting
                    )
            }
            "delegate_on_the_way" -> {
                tvOrderStatus.text =
                    (getString(R.string.order_status)) + " : " + getString(
                        R.string.delegate_on_the_way
                    )
            }
            "client_received_the_order" -> {
                tvOrderStatus.text =
                    (getString(R.string.order_status)) + " : " + getString(R.string.client_received_the_order)
            }
            "provider_rejected" -> {

                tvOrderStatus.text =
                    (getString(R.string.order_status)) + " : " + getString(
                        R.string.provider_rejected
                    )

            }
            "client_finished_the_rate" -> {
                tvOrderStatus.text =
                    (getString(R.string.order_status)) + " : " + getString(R.string.client_finished_the_rate)

            }
            "provider_assigned_to_driver" -> {
                tvOrderStatus.text =
                    (getString(R.string.order_status)) + " : " + getString(R.string.provider_assigned_to_driver)

            }
        }

        // This block only ever makes groups visible or hides the start button, never hides the
        // other groups, so it relies on the layout's starting visibility. The else branch catches
        // rejected, received, rated and any unknown status, all shown as finished.
        when (data.data.order_status) {
            "provider_accepted" -> {
                linRunningOrder.visibility = View.VISIBLE

                assignToRep.visibility = View.VISIBLE
            }
            "client_waiting" -> {
                linNewOrder.visibility = View.VISIBLE
            }
            "delegate_on_the_way" -> {
                assignToRep.visibility = View.VISIBLE

                linRunningOrder.visibility = View.VISIBLE
                // Delivery has already started in this state, so the start button is hidden inside
                // the running group.
                btnStartDelivering.visibility = View.GONE
            }
            "provider_assigned_to_driver" -> {

                assignToRep.visibility = View.VISIBLE

                linRunningOrder.visibility = View.VISIBLE
            }
            else -> {
                linFinishedOrder.visibility = View.VISIBLE

            }

        }

        // Two separate MarkerOptions are needed because position and icon change the builder they
        // are called on and return it; reusing one would give both markers the last position and
        // icon.
        val markerOptions = MarkerOptions()
        val markerOptions2 = MarkerOptions()
        val myLat =
            data.data.provider_location.lat.toDouble()
        val myLong =
            data.data.provider_location.lng.toDouble()


        val m1 =
            markerOptions.position(LatLng(myLat, myLong)).icon(
                BitmapDescriptorFactory.fromResource(
                    R.drawable.location_provider
                )
            )
        val m2 =
            markerOptions2.position(LatLng(userLat, userLong)).icon(
                BitmapDescriptorFactory.fromResource(
                    R.drawable.location
                )
            )
        mMap.addMarker(m1)
        mMap.addMarker(m2)
        // The bounds hold both points, so the camera below fits the provider and the client
        // together.
        val builder = LatLngBounds.Builder()
        builder.include(LatLng(myLat, myLong))
        builder.include(LatLng(userLat, userLong))
        val bounds = builder.build()
        val point = Point()
        // Only the display width is used from this size, as the width of the area the bounds are
        // fitted to.
        windowManager.defaultDisplay.getSize(point)
        // newLatLngBounds fits the bounds into an area as wide as the screen and 250 px high,
        // keeping 30 px of padding on each side.
        mMap.moveCamera(
            CameraUpdateFactory.newLatLngBounds(
                bounds, point.x, 250, 30
            )
        )


    }

    // The error body's message is shown; a body that is not BaseResponse JSON with a message shows
    // a general error.
    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            mContext,
            lin,
            CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorWhite,
            R.color.colorPrimary
        )
    }

    // The lateinit fields here are all assigned in initializeComponents, except mMap, which is
    // assigned in onMapReady; reading one earlier throws.
    lateinit var adapter: OrderItemsAdapter


    lateinit var models: ArrayList<ProductModel>
    lateinit var lm: LinearLayoutManager
    // Only valid after onMapReady; onResponseSuccess reaches it safely because the request is made
    // from there.
    lateinit var mMap: GoogleMap
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // The details draw on the map, so they are asked for once it is ready. The result arrives
        // through onResponseSuccess, onResponseError or onResponseFailure.
        mPresenter.onGetOrderDetaisl(
            "Bearer ${mSharedPrefManager.getUserData().token}",
            mLanguagePrefManager.appLanguage!!,
            id
        )
    }

    lateinit var mPresenter: OrderDetailsPresenter
    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told after the activity's own teardown.
        mPresenter.onDestroy()
    }

    // After accepting, the screen shows the same groups as a loaded provider_accepted order:
    // new-order group hidden, running group and assign button shown.
    override fun onAcceptOrderSuccess(response: BaseResponse) {
        assignToRep.visibility = View.VISIBLE
        CommonUtil.showSnackBar(
            mContext,
            lin,
            "\u062a\u0645 \u0642\u0628\u0648\u0644 \u0647\u0630\u0627 \u0627\u0644\u0637\u0644\u0628 \u0628\u0646\u062c\u0627\u062d",
            R.color.colorWhite,
            R.color.colorPrimary
        )
        linNewOrder.visibility = View.GONE
        linRunningOrder.visibility = View.VISIBLE
    }

    override fun onRejectOrderSuccess(response: BaseResponse) {
        // The snackbar carries an action whose click finishes the activity; until then only the
        // new-order group is hidden.
        CommonUtil.showSnackBarWithFinish(
            mContext,
            lin,
            "\u062a\u0645 \u0631\u0641\u0636 \u0627\u0644\u0637\u0644\u0628 \u0628\u0646\u062c\u0627\u062d",
            R.color.colorWhite,
            R.color.colorPrimary,
            "\u062e\u0631\u0648\u062c",
            View.OnClickListener {
                finish()
            }
        )


        linNewOrder.visibility = View.GONE
    }

    override fun onStartOrderSuccess(response: BaseResponse) {
        CommonUtil.showSnackBar(
            mContext,
            lin,
            "\u062a\u0645 \u0628\u062f\u0627 \u0647\u0630\u0627 \u0627\u0644\u0637\u0644\u0628 \u0628\u0646\u062c\u0627\u062d",
            R.color.colorWhite,
            R.color.colorPrimary
        )
        // Hiding the start button matches how a loaded delegate_on_the_way order is shown.
        btnStartDelivering.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 7000 is handled; data!! throws if that result comes
        // with no intent.
        if (resultCode == RESULT_OK && requestCode == 7000) {
            // A missing "result" extra counts as false, so no link is opened.
            val hasWhatsApp = data!!.getBooleanExtra("result", false);
            if (hasWhatsApp) {
                // The "" + prefix turns a missing extra into the text "null", so a result without
                // "phone" sends the link with phone=null.
                val msg = "" + data.getStringExtra("message")
                val phone = "" + data.getStringExtra("phone")
                Log.d("MAS", "onActivityResult: message " + msg)
                sendWhatsApp(phone, msg)
            }


        }
    }

    // Opens the WhatsApp send link through ACTION_VIEW. The phone is put into the link as given,
    // the message URL-encoded.
    private fun sendWhatsApp(phone: String, msg: String) {
        val url = String.format("https://api.whatsapp.com/send?phone=%s&text=%s", phone, Uri.encode(msg))
        val uri = Uri.parse(url)
        // The link is handed to whatever app handles ACTION_VIEW for it, such as WhatsApp or a
        // browser.
        startActivity(Intent(Intent.ACTION_VIEW, uri))

    }

}
