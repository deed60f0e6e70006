/*
 * Loads the customer's notifications into a list when the screen opens and again on each pull to
 * refresh, with a progress dialog shown while the call runs. A successful reply either shows the
 * empty state or replaces the adapter's rows, and a failed call shows the no-internet state.
 * Tapping a row opens a chat for new chat messages and otherwise the order details, both by the
 * row's key_id. The adapter receives the language settings so that its delete button can call the
 * server itself.
 */
package co.ixdevia.montagaty.UI.Notifications

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Chat.ChatActivity
import co.ixdevia.montagaty.UI.OrderDetails.OrderDetailsActivity
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.listners.OnItemClickListener
import co.ixdevia.montagaty.models.Notification.NotificationModel
import co.ixdevia.montagaty.models.Notification.NotificationsResponse
import co.ixdevia.montagaty.utils.CommonUtil

import kotlinx.android.synthetic.main.activity_notifications.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The customer's notifications: a tapped one opens its chat or its order.
 */
class NotificationsActivity : ParentActivity(), OnItemClickListener {

    /**
     * Starts as the empty list the adapter is built on; each successful reply then points this
     * field at the reply's data.
     */
    private lateinit var notifications: ArrayList<NotificationModel>
    lateinit var listAdapter: NotificationsAdapter

    override fun getLayoutResource(): Int {
        return R.layout.activity_notifications
    }

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.notifications))
        // Hides the toolbar's cart icon but keeps its space, since INVISIBLE is used rather than
        // GONE.
        ivCart.visibility = View.INVISIBLE
        notifications = ArrayList()
        listAdapter = NotificationsAdapter(mContext, notifications, R.layout.recycler_item_notifications, mLanguagePrefManager)
        listAdapter.setOnItemClickListener(this)
        rvRecycle.adapter = listAdapter
        rvRecycle.layoutManager = LinearLayoutManager(mContext)

        // The first load; the swipe listener below runs the same call.
        getNotifications()
        swipeRefresh.setOnRefreshListener {
            getNotifications()
        }
    }

    private fun getNotifications() {
        // The dialog also shows on a pull to refresh, together with the swipe spinner.
        showProgressDialog(getString(R.string.pleas_wait))
        RetroWeb.client.create(ServiceApi::class.java)
            .getNotifications("Bearer " + mSharedPrefManager.userData.token, mLanguagePrefManager.appLanguage!!)
            .enqueue(object : Callback<NotificationsResponse> {
                override fun onResponse(call: Call<NotificationsResponse>, response: Response<NotificationsResponse>) {
                    // Both spinners stop on every reply, before the status is checked.
                    swipeRefresh.isRefreshing = false
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        // A 2xx reply whose isSuccessfull flag is false changes nothing on screen.
                        if (response.body()!!.isSuccessfull) {
                            notifications = response.body()!!.data
                            // Zero notifications shows the no-data message and hides the
                            // no-internet view.
                            if (notifications.size == 0) {
                                layNoItem.visibility = View.VISIBLE
                                layNoInternet.visibility = View.GONE
                                tvNoContent.setText(R.string.no_data)
                            } else {
                                listAdapter.updateAll(notifications)
                            }
                        }
                    } else {
                        // A reply that is not 2xx shows its HTTP status message in a toast.
                        CommonUtil.makeToast(mContext, response.message())
                    }
                }

                override fun onFailure(call: Call<NotificationsResponse>, t: Throwable) {
                    // When the call fails, the no-internet view replaces the empty view, and the
                    // inline progress layout is hidden as well.
                    layNoInternet.visibility = View.VISIBLE
                    layNoItem.visibility = View.GONE
                    layProgress.visibility = View.GONE
                    swipeRefresh.isRefreshing = false
                    hideProgressDialog()
                    CommonUtil.handleException(mContext, t)
                }
            })
    }

    override fun onItemClick(view: View, position: Int) {
        // key_id is the order the notification is about
        val notification = listAdapter.data[position]
        // Only the key "new_chat_message" opens the chat; any other key, null included, opens the
        // order details.
        if (notification.key == "new_chat_message") {
            ChatActivity.startActivity(this, notification.key_id)
        } else {
            OrderDetailsActivity.startActivity(this, notification.key_id)
        }
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun hideInputType(): Boolean {
        return false
    }

    override fun isRecycle(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    companion object {
        fun startActivity(appCompatActivity: AppCompatActivity) {
            // Starts this screen with no extras; the token and the language are read from stored
            // settings.
            appCompatActivity.startActivity(Intent(appCompatActivity, NotificationsActivity::class.java))
        }
    }
}
