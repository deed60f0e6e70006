/*
 * Binds each notification's unread dot, body and time, and gives each row a delete button that
 * calls the server itself, using the stored user's token and the language manager passed in. The
 * progress dialog is held in a field while a delete runs and is dismissed on any answer. After a
 * 2xx reply flagged successful, the server's message is shown and the rows are replaced by the
 * current rows without that id. Row taps go to the adapter's listener, which is attached when each
 * holder is made.
 */
package co.ixdevia.montagaty.UI.Notifications

import android.app.ProgressDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.base.ParentRecyclerAdapter
import co.ixdevia.montagaty.base.ParentRecyclerViewHolder
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.Notification.NotificationModel
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.preferences.SharedPrefManager
import co.ixdevia.montagaty.utils.CommonUtil
import co.ixdevia.montagaty.utils.DialogUtil

import de.hdodenhof.circleimageview.CircleImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Binds the customer's notification rows; a row's button deletes it on the server.
 */
class NotificationsAdapter(
    context: Context,
    data: ArrayList<NotificationModel>,
    layoutId: Int,
    private val mLanguagePrefManager: LanguagePrefManager
) : ParentRecyclerAdapter<NotificationModel>(context, data, layoutId) {

    /**
     * Built from the adapter's context; the stored user's token is read from it at each delete.
     */
    private val mSharedPrefManager = SharedPrefManager(context)
    /**
     * Only the latest dialog is kept; both callbacks dismiss it through ?. so a null field is
     * skipped.
     */
    private var mProgressDialog: ProgressDialog? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
        // Attached when the holder is created, so the adapter's listener must already be set;
        // NotificationsActivity sets it right after construction.
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever makes this ViewHolder type.
        val viewHolder = holder as ViewHolder
        val model = data[position]
        // Only an is_seen value of "seen" hides the dot; any other value, null included, shows it.
        // INVISIBLE keeps the dot's space so the row's layout stays the same.
        viewHolder.imgNotificationNotSeen.visibility = if (model.is_seen == "seen") View.INVISIBLE else View.VISIBLE
        viewHolder.txvNotificationBody.text = model.body
        viewHolder.txvNotificationTime.text = model.time
        // Set on every bind, replacing the listener of the recycled row, so the button deletes the
        // model bound most recently.
        viewHolder.btnNotificationDelete.setOnClickListener {
            deleteNotification(model.id)
        }
    }

    private fun deleteNotification(notification_id: Int) {
        // Shown before the call and kept in the field so that either callback can dismiss it.
        mProgressDialog = DialogUtil.showProgressDialog(mcontext, mcontext.getString(R.string.pleas_wait), false)
        RetroWeb.client.create(ServiceApi::class.java)
            .deleteNotification("Bearer " + mSharedPrefManager.userData.token, mLanguagePrefManager.appLanguage!!, notification_id)
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    mProgressDialog?.dismiss()
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccessfull) {
                            CommonUtil.makeToast(mcontext, response.body()!!.message!!)
                            // Filters the current rows by id, so every row with that id is
                            // removed; for ids 3, 5 and 7 with 5 deleted, rows 3 and 7 remain.
                            updateAll(data.filter { it.id != notification_id })
                        }
                    } else {
                        // A reply that is not 2xx shows its HTTP status message, and the rows stay
                        // as they are.
                        CommonUtil.makeToast(mcontext, response.message())
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    mProgressDialog?.dismiss()
                    CommonUtil.handleException(mcontext, t)
                }
            })
    }

    /**
     * Private, since only this adapter binds these views; each view is looked up once per holder
     * rather than on every bind.
     */
    private class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val imgNotificationNotSeen: CircleImageView = itemView.findViewById(R.id.img_notification_not_seen)
        val btnNotificationDelete: ImageButton = itemView.findViewById(R.id.btn_notification_delete)
        val txvNotificationBody: TextView = itemView.findViewById(R.id.txv_notification_body)
        val txvNotificationTime: TextView = itemView.findViewById(R.id.txv_notification_time)
    }
}
