/*
 * Shows one conversation's messages and sends text, location and image messages through
 * ChatPresenter, which reports back through the ChatContract.View methods. initializeComponents
 * reads the conversation id from the launching intent, binds the adapter to the shared models list
 * and requests the history; swipe-to-refresh repeats that request. Each outgoing message is built
 * into the single message field before the send call, and onSendSuccess appends that field to the
 * adapter only once the presenter reports success. Incoming messages arrive as local broadcasts
 * with action "new_message", handled by a receiver registered in onResume and unregistered in
 * onPause.
 */
package co.ixdevia.montagaty.UI.Chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import co.ixdevia.montagaty.GPS.GPSTracker
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.UI.Chat.BottomSheetChatOptions.ChatOptionBottomSheet
import co.ixdevia.montagaty.UI.Chat.BottomSheetChatOptions.OnChatOptionsListner
import co.ixdevia.montagaty.base.ParentActivity
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.LocationResponse.Location
import co.ixdevia.montagaty.models.MessagesResponse.MessageModel
import co.ixdevia.montagaty.models.MessagesResponse.MessagesResponse
import co.ixdevia.montagaty.models.UserResponse.UserModel
import co.ixdevia.montagaty.utils.CommonUtil
import co.ixdevia.montagaty.utils.ValidationUtils
import co.ixdevia.montgatyprovider.utils.URIPathHelper

import com.esafirm.imagepicker.features.ImagePicker
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_chat.*

class ChatActivity : ParentActivity(), ChatContract.View, OnChatOptionsListner {
    lateinit var mPresnter: ChatPresenter
    lateinit var adapter: ChatAdapter
    // Same list instance the adapter was given, so onResponseSuccess edits it in place and then
    // notifies the adapter.
    lateinit var models: ArrayList<MessageModel>
    lateinit var lm: LinearLayoutManager
    lateinit var mDialog: ChatOptionBottomSheet
    lateinit var gpsTracker: GPSTracker
    // Assigned in initializeComponents; onResume registers it and onPause unregisters it.
    lateinit var MsgReciever: BroadcastReceiver
    // Conversation id from the "id" extra, passed with every presenter call.
    var id: Int = 0
    // Holds the most recently built outgoing message; onSendSuccess appends whatever this field
    // holds when the presenter reports success.
    var message: MessageModel? = null

    override fun initializeComponents() {
        Fresco.initialize(mContext)
        // The !! throws if the activity starts without extras; the companion startActivity always
        // puts "id".
        id = intent!!.extras!!.getInt("id")
        // Copies the id into the companion so code without this instance can read which
        // conversation is open.
        conId = id
        gpsTracker = GPSTracker(mContext)
        mPresnter = ChatPresenter(this)
        models = ArrayList()
        lm = LinearLayoutManager(mContext)
        adapter = ChatAdapter(mContext, models, rvRecycle, mActivity)
        rvRecycle.adapter = adapter
        rvRecycle.layoutManager = lm

        // The token is sent with a "Bearer " prefix and the app language must be non-null, as in
        // every presenter call here.
        mPresnter.onGetChatHistory(
            "Bearer " + mSharedPrefManager.getUserData().token,
            mLanguagePrefManager.getAppLanguage()!!,
            id
        )
        ib_send.setOnClickListener {
            // Checks the raw text, so a message of only spaces is still sent.
            if (et_send_message.text.toString().isEmpty())
                ValidationUtils.emptyValidation(
                    et_send_message,
                    getString(R.string.fill_empty)
                )
            else {
                // Not shown yet: it is added in onSendSuccess. "current" marks own messages, where
                // broadcasts use "other".
                message = MessageModel()
                message!!.message = et_send_message.text.toString()
                message!!.message_type = "text"
                message!!.sender_data = mSharedPrefManager.getUserData()
                message!!.message_position = "current"
                mPresnter.onSendTextMessage(
                    "Bearer " + mSharedPrefManager.getUserData().token,
                    mLanguagePrefManager.getAppLanguage()!!,
                    id,
                    "text",
                    message!!.message!!
                )
            }
        }

        ibOptions.setOnClickListener {
            // A new sheet each click; its selections come back to this activity through
            // onImageclick and onLocationClick.
            mDialog = ChatOptionBottomSheet()
            mDialog.setListner(this)
            mDialog.show(supportFragmentManager, "jemy")

        }

        swipeRefresh.setOnRefreshListener {
            // The pull indicator is cleared at once instead of waiting for the history response.
            swipeRefresh.isRefreshing = false
            mPresnter.onGetChatHistory(
                "Bearer " + mSharedPrefManager.getUserData().token,
                mLanguagePrefManager.getAppLanguage()!!,
                id
            )
        }

        MsgReciever = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The receiver is registered for this action only in onResume.
                if (intent.action == "new_message") {
                    Log.d("ff", "other")
                    val msg = intent.getStringExtra("msg")
                    val message = MessageModel()
                    message.message = msg
                    message.message_type = intent.getStringExtra("type")
                    message.message_position = "other"

                    // Only the broadcast's "logo" extra and an empty string are filled in; every
                    // other constructor argument is null.
                    val sender = UserModel(
                        null, null, null, null, null, null,
                        intent.getStringExtra("logo"), null, "",
                        null, null, null, null, null
                    )

                    message.sender_data = sender
                    // Incoming messages go straight to the adapter without a presenter round trip,
                    // then a sound plays.
                    adapter.onAddMessage(message)
                    playSound()

                }
            }
        }

    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isRecycle(): Boolean {
        return true
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_chat
    }

    override fun onImageclick() {
        pickImages()
    }

    override fun onLocationClick() {
        val loc = Location()
        // GPS off or no fix yet: nothing to send
        val location = gpsTracker.location
        // Null means no fix: the toast says the location is still being detected if GPS can be
        // used, and that GPS is off otherwise.
        if (location == null) {
            CommonUtil.makeToast(mContext, getString(if (gpsTracker.canGetLocation()) R.string.detecting_location else R.string.your_gps_not_enabled))
            return
        }
        loc.lat = location.latitude
        loc.lng = location.longitude
        message = MessageModel()
        message!!.message_position = "current"

        // The coordinates travel as a JSON string in the message text, sent with type "location".
        message!!.message = Gson().toJson(loc)
        message!!.sender_data = mSharedPrefManager.getUserData()
        message!!.message_type = "location"
        mPresnter.onSendTextMessage(
            "Bearer " + mSharedPrefManager.getUserData().token,
            mLanguagePrefManager.getAppLanguage()!!,
            id,
            "location",
            message!!.message!!
        )
    }

    override fun onSendSuccess(response: BaseResponse) {
        // Appends the message the send was started with; the input is cleared only after success,
        // so a failed send keeps the text.
        adapter.onAddMessage(message!!)
        et_send_message.setText("")
        layNoItem.visibility = View.GONE

    }

    override fun onResponseSuccess(data: MessagesResponse) {
        // The !! throws if the response has no data list. On an empty list the messages already
        // shown are left as they are and only the empty-state layout appears.
        if (data.data!!.size > 0) {
            layNoItem.visibility = View.GONE
            models.clear()
            models.addAll(data.data!!)
            // Flips the server order, so [c, b, a] becomes [a, b, c], and the scroll then goes to
            // the last index, here 2.
            models.reverse()
            adapter.notifyDataSetChanged()
            rvRecycle.scrollToPosition(models.size - 1)
        } else {
            layNoItem.visibility = View.VISIBLE
        }

    }

    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(
            mContext,
            lin, CommonUtil.errorMessage(mContext, errorBody),
            R.color.colorWhite,
            R.color.colorPrimary
        )
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(
            mContext,
            t
        )
        Log.e("ERROR", t.message.toString())
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    fun pickImages() {
        ImagePicker.create(this) // Activity or Fragment
            .folderMode(true)
            .toolbarFolderTitle("اختر الصورة") // folder selection title
            .toolbarImageTitle("Tap to select") // image selection title
            .toolbarArrowColor(mContext.resources.getColor(R.color.colorWhite))
            .includeVideo(false) // images only: a picked file is sent as an image
            .single() // single mode
            .showCamera(true) // show camera or not (true by default)
            .theme(R.style.ImagePickerTheme)
            .enableLog(false) // disabling log

            .start()
    }

    var imagePath: String = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results from the image picker are handled; others just reach super.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get the first picked image
            val image = ImagePicker.getFirstImageOrNull(data)
            val uri: Uri = image.uri
            // The picker gives a content Uri; BitmapFactory.decodeFile below needs a file path.
            imagePath = URIPathHelper(mContext).getPath(uri).toString()
            // Setting a higher sample size reduces the memory usage.
            val options: BitmapFactory.Options = BitmapFactory.Options()
            // A bounds-only decode fills outHeight and outWidth without allocating pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, options)
            // For example a 3000×2000 image gives min(10, 10) = 10; one under 300 high or 200 wide
            // gives 0, which BitmapFactory treats as 1, so no downsampling.
            val sampleSize: Int =
                Math.min(options.outHeight / 300, options.outWidth / 200)
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
            options.inPurgeable = true
            message = MessageModel()
            message!!.message_type = "image"
            // The decoded bitmap is kept on the model for local display, while the server gets the
            // file at imagePath.
            message!!.bitmap = CommonUtil.onGetBitmap(
                imagePath,
                BitmapFactory.decodeFile(imagePath, options)
            )
            message!!.sender_data = mSharedPrefManager.getUserData()
            message!!.message_position = "current"
            mPresnter.onSendImageMessage(
                "Bearer " + mSharedPrefManager.getUserData().token,
                mLanguagePrefManager.getAppLanguage()!!,
                id,
                "image",
                imagePath
            )
        }
        // Called for every result so other request codes keep their normal handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Set while the screen is in the foreground and cleared in onPause, alongside the
        // receiver's registration.
        active = true
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(MsgReciever, IntentFilter("new_message"))

    }

    override fun onPause() {
        super.onPause()
        active = false
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MsgReciever)
    }

    fun playSound() {
        val mp = MediaPlayer()
        try {
            // Plays a bundled asset with a new MediaPlayer on each incoming message.
            val descriptor = assets.openFd("new_message.mp3")
            mp.setDataSource(
                descriptor.fileDescriptor,
                descriptor.startOffset,
                descriptor.length
            )
            // Closing the asset descriptor once setDataSource returns is allowed, as the player
            // keeps its own reference.
            descriptor.close()
            mp.prepare()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        mp.start()

    }

    companion object {
        var active = false
        var conId: Int = 0
        /**
         * Puts the "id" extra that initializeComponents reads.
         */
        fun startActivity(appCompatActivity: AppCompatActivity, id: Int) {
            val intent = Intent(appCompatActivity, ChatActivity::class.java)
            intent.putExtra("id", id)
            appCompatActivity.startActivity(intent)
        }
    }
}
