/*
 * Binds notification rows and deletes a notification on the server when its delete button is
 * tapped. Each holder is built from the given layout id and wired to the shared item-click
 * listener. Each bind sets the unseen dot, the body, the time and a delete handler for that row's
 * id. deleteNotification sends an asynchronous request while a progress dialog is shown. On
 * success it toasts the server's message and replaces the rows with the current data minus that
 * id. Failures and non-2xx responses dismiss the dialog and show a toast or pass the exception to
 * CommonUtil.
 */
package co.ixdevia.montagatyprovider.UI.Notifications

import android.app.ProgressDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.base.ParentRecyclerAdapter
import co.ixdevia.montagatyprovider.base.ParentRecyclerViewHolder
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.Notification.NotificationModel
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.DialogUtil

import de.hdodenhof.circleimageview.CircleImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationsAdapter(
    context: Context,
    data: ArrayList<NotificationModel>,
    layoutId: Int,
    languagePrefManager: LanguagePrefManager
) : ParentRecyclerAdapter<NotificationModel>(context, data, layoutId) {

    /**
     * Kept so that each delete request carries the app language.
     */
    private val mLanguagePrefManager: LanguagePrefManager = languagePrefManager
    private val mContext: Context = context
    /**
     * Holds the dialog from the most recent showProgressDialog call, and stays null until the
     * first delete.
     */
    private var mProgressDialog: ProgressDialog? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        // Each new holder gets a clickable root view and the listener that the activity
        // registered.
        val holder: ParentRecyclerViewHolder = ViewHolder(view)
        holder.setClickableRootView(view)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        val viewHolder = holder as ViewHolder
        val model = data[position]

        // Only the exact value "seen" hides the dot, so null or any other value shows it.
        // INVISIBLE keeps the dot's space, so the text does not shift.
        if (model.is_seen == "seen")
            viewHolder.imgNotificationNotSeen.visibility = View.INVISIBLE
        else
            viewHolder.imgNotificationNotSeen.visibility = View.VISIBLE

        viewHolder.txvNotificationBody.text = model.body
        viewHolder.txvNotificationTime.text = model.time

        // The listener is replaced on every bind, so a recycled holder deletes the id of the row
        // currently bound to it. For example, a holder rebound from row 0 to row 5 deletes row 5's
        // id.
        viewHolder.btnNotificationDelete.setOnClickListener {
            deleteNotification(model.id)
        }
    }

    /**
     * Runs on a tap of a row's delete button.
     */
    private fun deleteNotification(notification_id: Int) {
        showProgressDialog(mContext.getString(R.string.pleas_wait))

        val webService = RetroWeb.client.create(ServiceApi::class.java)

        // Uses the same Bearer form as the activity's fetch.
        val userToken = "Bearer " + mSharedPrefManager.userData.token

        // The !! throws if no app language is stored.
        val call = webService.deleteNotification(
            userToken,
            mLanguagePrefManager.appLanguage!!,
            notification_id
        )

        call.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(
                call: Call<BaseResponse>,
                response: Response<BaseResponse>
            ) {
                hideProgressDialog()

                if (response.isSuccessful) {
                    // The !! on message throws if a successful body has no message.
                    if (response.body()!!.isSuccessfull) {
                        CommonUtil.makeToast(mContext, response.body()!!.message!!)
                        // The rows are redrawn without the deleted notification.
                        updateAll(data.filter { it.id != notification_id })
                    }
                } else {
                    // For a non-2xx status, only the HTTP message is toasted and the rows stay.
                    CommonUtil.makeToast(mContext, response.message())
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                hideProgressDialog()
                CommonUtil.handleException(mContext, t)
            }
        })
    }

    /**
     * The dialog is passed false and stored, so hideProgressDialog can dismiss it later.
     */
    private fun showProgressDialog(message: String) {
        mProgressDialog = DialogUtil.showProgressDialog(
            mContext,
            message,
            false
        )
    }

    /**
     * Before any delete the field is null, and this does nothing.
     */
    private fun hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }

    /**
     * Looks up the four child views once per holder, so binds do not search the layout again.
     */
    private class ViewHolder(itemView: View) :
        ParentRecyclerViewHolder(itemView) {

        val imgNotificationNotSeen: CircleImageView =
            itemView.findViewById(R.id.img_notification_not_seen)
        val btnNotificationDelete: ImageButton =
            itemView.findViewById(R.id.btn_notification_delete)
        val txvNotificationBody: TextView =
            itemView.findViewById(R.id.txv_notification_body)
        val txvNotificationTime: TextView =
            itemView.findViewById(R.id.txv_notification_time)

        init {
            setClickableRootView(itemView)
        }
    }
}
