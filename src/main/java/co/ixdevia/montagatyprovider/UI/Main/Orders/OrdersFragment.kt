/*
 * Shows the provider's current orders in a list, requesting them with a bearer token and the saved
 * app language on every resume and on each swipe-to-refresh. Results come back through the
 * presenter's view callbacks. Success replaces the adapter rows and toggles the empty layout, an
 * error response shows a snackbar, and a failure goes to CommonUtil.handleException and the log.
 * The progress layout is shown and hidden around each request, and tapping a row opens that
 * order's details.
 */
package co.ixdevia.montagatyprovider.UI.Main.Orders

import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.OrderDetails.OrderDetailsActivtiy
import co.ixdevia.montagatyprovider.base.BaseFragment
import co.ixdevia.montagatyprovider.listners.OnItemClickListener
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListModel
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil


import kotlinx.android.synthetic.main.fragment_my_orders_pr.*

class OrdersFragment : BaseFragment(), OrdersContract.View,
    OnItemClickListener {

    override fun isRecycle(): Boolean = true
    override val layoutResource: Int
        get() = R.layout.fragment_my_orders_pr

    // Passed to the adapter when it is created, and read by onItemClick to find the tapped order's
    // id.
    lateinit var models: ArrayList<OrderListModel>
    lateinit var lm: LinearLayoutManager
    lateinit var adapter: CurrentOrdersAdapter

    lateinit var mPresenter: OrdersPresenter

    override fun initializeComponents(view: View) {
        models = ArrayList()
        lm = LinearLayoutManager(mContext)
        adapter = CurrentOrdersAdapter(mContext, models, R.layout.recycle_item_running_orders_row_pr)
        rvRecycle.adapter = adapter
        rvRecycle.layoutManager = lm
        adapter.setOnItemClickListener(this)

        swipeRefresh.setOnRefreshListener {
            mPresenter.onGetCurrentOrders(
                "Bearer " + mSharedPrefManager.userData.token,
                mLanguagePrefManager.appLanguage!!
            )
            // The request is asynchronous, so the swipe spinner stops at once; layProgress shows
            // loading until a callback arrives.
            swipeRefresh.isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        // A new presenter is built on every resume; the one before it is destroyed here and the
        // latest in onDestroy, so no earlier request reaches a gone view.
        if (::mPresenter.isInitialized) mPresenter.onDestroy()
        mPresenter = OrdersPresenter(this)
        mPresenter.onGetCurrentOrders(
            "Bearer " + mSharedPrefManager.userData.token,
            mLanguagePrefManager.appLanguage!!
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    override fun onResponseSuccess(data: OrderListResponse) {

        // A null data list throws here; an empty one shows the empty layout and empties the
        // adapter's rows.
        if (data.data!!.size > 0) {
            layNoItem.visibility = View.GONE

            adapter.updateAll(data.data!!)
        } else {
            layNoItem.visibility = View.VISIBLE
            adapter.updateAll(data.data!!)
        }
    }

    override fun onResponseError(errorBody: String) {
        // A body that is not BaseResponse JSON with a message shows a general error.
        CommonUtil.showSnackBar(
            mContext,
            lin,
            CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorWhite,
            R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
        // If t.message is null, the log shows the text "null".
        Log.e("ERROR", t.message.toString())
    }

    // Called by the presenter before the request is queued; hideProgress runs before any of the
    // three result callbacks.
    override fun showProgress() {
        layProgress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        layProgress.visibility = View.GONE
    }

    // Needs a host that is an AppCompatActivity and an order with a non-null id; otherwise the
    // cast or the !! throws.
    override fun onItemClick(view: View, position: Int) {
        OrderDetailsActivtiy.startActivity(mContext as AppCompatActivity, models[position].id!!)
    }
}
