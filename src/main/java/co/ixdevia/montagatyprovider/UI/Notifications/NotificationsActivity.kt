/*
 * Shows the signed-in provider's notifications fetched from the server, and opens the chat or the
 * order details when a row is tapped. initializeComponents puts an empty list adapter on the
 * recycler view, loads once, and loads again on each swipe-to-refresh. getNotifications sends an
 * asynchronous request with the stored token and app language. Its callbacks stop the refresh
 * spinner, dismiss the progress dialog, and then either fill the adapter or show the empty or
 * no-internet panel. onItemClick reads the tapped row from the adapter's own data and routes on
 * that row's key.
 */
package co.ixdevia.montagatyprovider.UI.Notifications

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Chat.ChatActivity
import co.ixdevia.montagatyprovider.UI.OrderDetails.OrderDetailsActivtiy
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.listners.OnItemClickListener
import co.ixdevia.montagatyprovider.models.Notification.NotificationModel
import co.ixdevia.montagatyprovider.models.Notification.NotificationsResponse
import co.ixdevia.montagatyprovider.utils.CommonUtil

import kotlinx.android.synthetic.main.activity_notifications.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnItemClickListener so that row taps the adapter receives come back to onItemClick.
 */
class NotificationsActivity : ParentActivity(), OnItemClickListener {

    /**
     * Starts as the empty list given to the adapter and is reassigned to each list the server
     * returns.
     */
    private lateinit var notifications: ArrayList<NotificationModel>
    private lateinit var listAdapter: NotificationsAdapter
    private lateinit var layoutManager: LinearLayoutManager

    override fun getLayoutResource(): Int {
        return R.layout.activity_notifications
    }

    override fun initializeComponents() {
        setToolbarTitle(getString(R.string.notifications))

        // Created before the adapter because the adapter takes this list when it is constructed.
        notifications = ArrayList()
        listAdapter =
            NotificationsAdapter(
                mContext,
                notifications,
                R.layout.recycler_item_notifications,
                mLanguagePrefManager
            )
        layoutManager = LinearLayoutManager(mContext)

        // Must be set before any row is created, because onCreateViewHolder hands
        // itemClickListener to each new holder.
        listAdapter.setOnItemClickListener(this)

        rvRecycle.adapter = listAdapter
        rvRecycle.layoutManager = layoutManager

        // The first load and every swipe refresh use the same method, so each one shows the
        // progress dialog.
        getNotifications()

        swipeRefresh.setOnRefreshListener {
            getNotifications()
        }
    }

    private fun getNotifications() {
        showProgressDialog(getString(R.string.pleas_wait))

        val webService = RetroWeb.client.create(ServiceApi::class.java)

        // The stored user's token is sent in Bearer form as the request's authorization argument.
        val userToken = "Bearer " + mSharedPrefManager.userData.token

        // The !! throws if no app language is stored.
        val call = webService.getNotifications(
            userToken,
            mLanguagePrefManager.appLanguage!!
        )

        call.enqueue(object : Callback<NotificationsResponse> {
            override fun onResponse(
                call: Call<NotificationsResponse>,
                response: Response<NotificationsResponse>
            ) {
                // Both callbacks clear the spinner and dismiss the dialog, so neither stays up
                // after the request ends.
                swipeRefresh.isRefreshing = false
                hideProgressDialog()

                if (response.isSuccessful) {
                    // The !! throws on a 2xx response with no body. When isSuccessfull is false,
                    // the rows and panels stay as they were.
                    if (response.body()!!.isSuccessfull) {
                        // The field now points at the server list. onItemClick indexes the adapter's
                        // rows, which deletes change too.
                        notifications = response.body()!!.data

                        // An empty result shows the no-data panel, hides the no-internet panel and
                        // empties the adapter's rows; a list hides the no-data panel again.
                        if (notifications.size == 0) {
                            layNoItem.visibility = View.VISIBLE
                            layNoInternet.visibility = View.GONE
                            tvNoContent.setText(R.string.no_data)
                            listAdapter.updateAll(notifications)
                        } else {
                            layNoItem.visibility = View.GONE
                            listAdapter.updateAll(notifications)
                            // The slide animation runs only when there are rows to show.
                            runLayoutAnimation(rvRecycle, R.anim.layout_animation_slide_left)
                        }
                    }
                } else {
                    // For a non-2xx status, only the HTTP message is toasted and the current rows
                    // stay.
                    CommonUtil.makeToast(mContext, response.message())
                }
            }

            override fun onFailure(call: Call<NotificationsResponse>, t: Throwable) {
                // On a network or parsing failure, the no-internet panel replaces the no-data
                // panel and the layProgress view is hidden.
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
        // The position indexes listAdapter.data rather than the notifications field, so rows that
        // were removed by a delete map correctly. The row's key_id is passed on as the order id.
        val key_id = listAdapter.data[position].key_id
        goToNotification(key_id, listAdapter.data[position].key)
    }

    // Chat notifications open the chat, every other type opens the order details.
    private fun goToNotification(orderId: Int, notification_type: String?) {
        // This is an exact string match, so a null key or any other key opens the order details.
        // Both screens receive the id under the extra "id".
        if (notification_type == "new_chat_message") {
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("id", orderId)
            startActivity(intent)
        } else {
            val intent = Intent(this, OrderDetailsActivtiy::class.java)
            intent.putExtra("id", orderId)
            startActivity(intent)
        }
    }

    /**
     * These overrides give the base activity its settings: a toolbar with a back button, a
     * recycler screen, and no full-screen mode.
     */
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
        /**
         * Starts the screen with no extras, because the screen fetches all of its data itself.
         */
        fun startActivity(
            appCompatActivity: AppCompatActivity
        ) {
            appCompatActivity.startActivity(
                Intent(
                    appCompatActivity,
                    NotificationsActivity::class.java
                )
            )
        }
    }
}
