/*
 * Turns incoming Firebase data messages into app notifications or in-app updates.
 * onMessageReceived loads the preference managers, plays a sound and stops if the user is logged
 * out. Otherwise it picks a target screen from the "key" field and the provider or customer role,
 * then calls createNotification or createImageNotification. Those two build a notification, create
 * the notification channel on Android 8+ and post it, sharing the builder, manager and id fields.
 * They read mSharedPrefManager, so they must only run after onMessageReceived has set it.
 */
package co.ixdevia.montagaty.fcm

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Chat.ChatActivity
import co.ixdevia.montagaty.UI.OrderDetails.OrderDetailsActivity
import co.ixdevia.montagaty.preferences.LanguagePrefManager
import co.ixdevia.montagaty.preferences.SharedPrefManager
import co.ixdevia.montagaty.utils.AudioPlayer
import co.ixdevia.montagaty.utils.CommonUtil
import co.ixdevia.montagaty.utils.NotificationID

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.net.HttpURLConnection
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val mContext: Application? = application
    private var mBuilder: NotificationCompat.Builder? = null
    private var mNotificationManager: NotificationManager? = null
    /**
     * Holds the id of the last posted notification, refreshed from NotificationID.id on each post.
     */
    var NOTIFICATION_ID: Int = 0
    internal var id: Int = 0

    internal var notificationData: String? = null

    /**
     * Set at the start of every onMessageReceived; reading any of these before the first message
     * throws UninitializedPropertyAccessException.
     */
    lateinit var notificationTitle: String
    lateinit var notificationMessage: String
    lateinit var notificationType: String
    lateinit var mSharedPrefManager: SharedPrefManager
    lateinit var mLanguagePrefManager: LanguagePrefManager

    /**
     * Only defers to the superclass; the token is not kept anywhere here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "onMessageReceived: ")
        // Preferences are reloaded for each message, so a login, role or vibration change made
        // since the last message is seen.
        mSharedPrefManager = SharedPrefManager(applicationContext)
        mLanguagePrefManager = LanguagePrefManager(applicationContext)
        CommonUtil.PrintLogE("Dara :" + remoteMessage.data)

        // The sound plays before the login check and before the type is known, so it also plays
        // for logged-out users and unknown keys.
        val player = AudioPlayer()
        player.play(applicationContext, R.raw.notification)

        // toString on a missing entry gives the text "null", so a message without "key" gets type
        // "null", matches no branch and posts nothing.
        notificationTitle = remoteMessage.data["title"].toString()
        notificationMessage = remoteMessage.data["body"].toString()
        notificationType = remoteMessage.data["key"].toString()
        Log.d(TAG, "onMessageReceived: ${notificationType}")


        // Logged-out users get only the sound; no notification or broadcast follows.
        if (!mSharedPrefManager.loginStatus)
            return
        Log.e("AAAAAAAAAAAAAAAAA", "" + remoteMessage.data.toString())

        if (notificationType == "management_message") {
            // Customers and providers have separate notification screens; the role flag picks
            // which one opens.
            val intent: Intent = if(!mSharedPrefManager.isProvider){
                Intent(this,
                    co.ixdevia.montagaty.UI.Notifications.NotificationsActivity::class.java)
            }else{
                Intent(this, co.ixdevia.montagatyprovider.UI.Notifications.NotificationsActivity::class.java)
            }

            createNotification(remoteMessage.data["title"].toString(), notificationMessage, intent)

        } else if (notificationType == "new_chat_message") {
            // Messages sent by the current user are dropped by comparing ids as strings, e.g.
            // sender_id "15" against user id 15 gives "15" == "15".
            if (remoteMessage.data["sender_id"].toString() != mSharedPrefManager.userData.id.toString()) {
                // When the open chat screen (the provider's one for a provider) is showing this same
                // order's conversation, the message goes to it as a local "new_message" broadcast
                // and no system notification is posted. A missing or non-numeric "order_id" throws here.
                if (if (mSharedPrefManager.isProvider) co.ixdevia.montagatyprovider.UI.Chat.ChatActivity.active &&
                        co.ixdevia.montagatyprovider.UI.Chat.ChatActivity.conId == remoteMessage.data["order_id"]!!.toInt()
                    else ChatActivity.active && ChatActivity.conId == remoteMessage.data["order_id"]!!.toInt()
                ) {
                    // Receivers registered for the "new_message" action get the text or image
                    // address, its type and the sender logo.
                    val intent = Intent("new_message")
                    intent.putExtra("msg", remoteMessage.data["message"])
                    intent.putExtra("type", remoteMessage.data["msg_type"])
                    intent.putExtra("logo", remoteMessage.data["sender_logo"])
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                } else {
                    // The chat screen is opened for the order id; it is also the PendingIntent
                    // request code in the builders below.
                    val intent = Intent(this, if (mSharedPrefManager.isProvider)
                        co.ixdevia.montagatyprovider.UI.Chat.ChatActivity::class.java else ChatActivity::class.java)
                    intent.putExtra("id", remoteMessage.data["order_id"]!!.toInt())
                    // For image messages the "message" field is treated as the image address and
                    // downloaded here, on the thread running onMessageReceived, before posting.
                    if (remoteMessage.data["msg_type"].toString() == "image") {
                        createImageNotification(
                            remoteMessage.data["title"]!!.toString(),
                            getBitmapfromUrl(remoteMessage.data["message"].toString()),
                            notificationMessage, intent
                        )
                    } else {
                        createNotification(remoteMessage.data["title"].toString(), notificationMessage, intent)

                    }
                }
            }
        } else if (notificationType == "accept_order") {

            // Accept, reject and finished-processing updates are only shown to customers; a
            // provider receiving them gets nothing.
            if (!mSharedPrefManager.isProvider) {
                val intent = Intent(this, OrderDetailsActivity::class.java)
                // A missing "order_id" throws on !! and a non-numeric one throws
                // NumberFormatException.
                intent.putExtra("id", remoteMessage.data["order_id"]!!.toInt())

                createNotification(remoteMessage.data["title"].toString(), notificationMessage, intent)

            }

        } else if (notificationType == "reject_order") {


            if (!mSharedPrefManager.isProvider) {
                val intent = Intent(this, OrderDetailsActivity::class.java)
                intent.putExtra("id", remoteMessage.data["order_id"]!!.toInt())

                createNotification(remoteMessage.data["title"].toString(), notificationMessage, intent)

            }

        } else if (notificationType == "finished_processing_order") {

            if (!mSharedPrefManager.isProvider) {
                val intent = Intent(this, OrderDetailsActivity::class.java)
                intent.putExtra("id", remoteMessage.data["order_id"]!!.toInt())

                createNotification(remoteMessage.data["title"].toString(), notificationMessage, intent)

            }

        } else if (notificationType == "new_order") {


            // New orders are only shown to providers and open the provider's order details for
            // that id.
            if (mSharedPrefManager.isProvider) {
                val intent = Intent(this, co.ixdevia.montagatyprovider.UI.OrderDetails.OrderDetailsActivtiy::class.java)
                intent.putExtra("id", remoteMessage.data["order_id"]!!.toInt())

                createNotification(remoteMessage.data["title"].toString(), notificationMessage, intent)

            }

        }
    }

    /**
     * Builds and posts one notification that opens resultIntent when tapped. The request code is
     * the intent's "id" (order or chat), so with FLAG_UPDATE_CURRENT a newer notification's extras
     * replace only those of an older one opening the same screen for the same id.
     */
    fun createNotification(title: String, message: String, resultIntent: Intent) {
        // Adds FLAG_ACTIVITY_BROUGHT_TO_FRONT to the tap intent before it is wrapped in the
        // PendingIntent.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        // Management intents carry no "id", so they all fall back to request code 0 and share one
        // PendingIntent.
        val resultPendingIntent = PendingIntent.getActivity(
            application,
            resultIntent.getIntExtra("id", 0), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        // A fresh builder is made per call and stored in the shared field; both post methods
        // overwrite it.
        mBuilder = NotificationCompat.Builder(application)

        mBuilder!!
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setContentIntent(resultPendingIntent)
        mNotificationManager =
            application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android 8 (API 26); on older versions the builder's priority
        // and sound settings apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "NOTIFICATION_CHANNEL_NAME",
                importance
            )

            mChannel.enableLights(true)

            mChannel.lightColor = Color.RED

            // Needs mSharedPrefManager set by onMessageReceived; calling this method before that
            // throws.
            mChannel.enableVibration(mSharedPrefManager.vibration)
            // The first value is the delay before vibrating, then on and off times alternate in
            // milliseconds: wait 100, vibrate 200, pause 300, and so on for nine entries.
            mChannel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

            mBuilder!!.setChannelId(
                NOTIFICATION_CHANNEL_ID
            )

            // Creating a channel whose id already exists does not add a second one.
            mNotificationManager?.createNotificationChannel(mChannel)

        }
        // Each post takes its id from NotificationID.id; notifying with an id that is already
        // showing replaces that notification.
        NOTIFICATION_ID = NotificationID.id
        mNotificationManager?.notify(
            NOTIFICATION_ID,
            mBuilder!!.build()
        )
    }

    /**
     * Posts a notification like createNotification but expanded with the given picture; the same
     * request code and channel rules apply.
     */
    fun createImageNotification(title: String, bitmap: Bitmap?,
                                message: String,
                                resultIntent: Intent) {
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        val resultPendingIntent = PendingIntent.getActivity(
            application,
            resultIntent.getIntExtra("id", 0), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        mBuilder = NotificationCompat.Builder(application)

        // Unlike createNotification, this adds BigPictureStyle with the bitmap, which is null when
        // the download failed.
        mBuilder!!
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setContentIntent(resultPendingIntent)

        mNotificationManager =
            application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Same channel setup as createNotification, so both kinds share one channel and its
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "NOTIFICATION_CHANNEL_NAME",
                importance
            )

            mChannel.enableLights(true)

            mChannel.lightColor = Color.RED

            mChannel.enableVibration(mSharedPrefManager.vibration)
            mChannel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

            mBuilder!!.setChannelId(
                NOTIFICATION_CHANNEL_ID
            )

            mNotificationManager?.createNotificationChannel(mChannel)

        }
        NOTIFICATION_ID = NotificationID.id
        mNotificationManager?.notify(
            NOTIFICATION_ID,
            mBuilder!!.build()
        )
    }

    // image notification
    fun getBitmapfromUrl(imageUrl: String): Bitmap? {
        // Downloads and decodes an image; returns null when decodeStream cannot decode the data or
        // any exception is thrown, such as a malformed address or a failed connection.
        return try {
            val url = URL(imageUrl)
            // A non-HTTP address fails this cast, and the ClassCastException is caught below,
            // giving null.
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            BitmapFactory.decodeStream(input)

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    companion object {
        /**
         * Both post methods use this one channel id, so plain and image notifications share the
         * channel's importance, lights and vibration.
         */
        val NOTIFICATION_CHANNEL_ID = "10001"
        private val TAG = "FCM Messaging"
    }

}
