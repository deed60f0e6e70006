/*
 * Shows one chat conversation, whose id comes from the launching intent, and lets the user send
 * text, location and image messages through ChatPresenter. Each send first stores the outgoing
 * MessageModel in `message`, then calls the presenter, and onSendSuccess appends that stored model
 * to the adapter. History is loaded on start and on pull-to-refresh, and onResponseSuccess
 * replaces the whole list. While the screen is resumed, a local broadcast receiver adds incoming
 * "new_message" messages directly to the adapter and plays a sound. The companion's `active` and
 * `conId` expose which conversation is open and whether it is in the foreground.
 */
package co.ixdevia.montagatyprovider.UI.Chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import co.ixdevia.montagatyprovider.GPS.GPSTracker
import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.UI.Chat.BottomSheetChatOptions.ChatOptionBottomSheet
import co.ixdevia.montagatyprovider.UI.Chat.BottomSheetChatOptions.OnChatOptionsListner
import co.ixdevia.montagatyprovider.base.ParentActivity
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.LocationResponse.Location
import co.ixdevia.montagatyprovider.models.MessagesResponse.MessageModel
import co.ixdevia.montagatyprovider.models.MessagesResponse.MessagesResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserModel
import co.ixdevia.montagatyprovider.utils.CommonUtil
import co.ixdevia.montagatyprovider.utils.ValidationUtils
import co.ixdevia.montgatyprovider.utils.URIPathHelper

import com.esafirm.imagepicker.features.ImagePicker
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_chat.*

class ChatActivity : ParentActivity(), ChatContract.View, OnChatOptionsListner {

    // Conversation id read from the "id" extra; every presenter call is scoped to it.
    var id = 0
    lateinit var gpsTracker: GPSTracker
    lateinit var mPresnter: ChatPresenter
    lateinit var adapter: ChatAdapter
    lateinit var models: ArrayList<MessageModel>
    // The pending outgoing message, built before each send call and appended only when
    // onSendSuccess fires; starting another send before the reply arrives replaces it, so the
    // success appends whichever model was built last.
    var message: MessageModel? = null
    lateinit var mDialog: ChatOptionBottomSheet
    lateinit var lm: LinearLayoutManager
    // Registered in onResume and unregistered in onPause, so pushed messages reach this screen
    // only while it is in the foreground.
    lateinit var MsgReciever: BroadcastReceiver
    override fun initializeComponents() {
        Fresco.initialize(mContext)
        var bundle = intent.extras
        // The bundle is dereferenced with !!, so the activity must be started with extras carrying
        // "id", as startActivity in the companion does.
        id = bundle!!.getInt("id")
        // Copies the id into the companion so other code can tell which conversation is open.
        conId = id
        gpsTracker = GPSTracker(mContext)
        mPresnter = ChatPresenter(this)
        models = ArrayList()
        lm = LinearLayoutManager(mContext)
        adapter = ChatAdapter(mContext, models, rvRecycle, mActivity)
        rvRecycle.adapter = adapter
        rvRecycle.layoutManager = lm
        mPresnter.onGetChatHistory("Bearer " + mSharedPrefManager.userData.token, mLanguagePrefManager.appLanguage!!, id)
        swipeRefresh.setOnRefreshListener {
            // The spinner is cleared at once rather than when the reply arrives; loading feedback
            // comes only from the presenter's own progress handling.
            swipeRefresh.isRefreshing = false
            mPresnter.onGetChatHistory("Bearer " + mSharedPrefManager.userData.token, mLanguagePrefManager.appLanguage!!, id)
        }
        ib_send.setOnClickListener {
            // Only a zero length is rejected, so whitespace-only text is still sent; empty input
            // shows an error on the field and sends nothing.
            if ((et_send_message.text.toString().length == 0)) {
                ValidationUtils.emptyValidation(et_send_message, getString(R.string.fill_empty))
            } else {
                message = MessageModel()
                message!!.setMessage(et_send_message.text.toString())
                message!!.setMessage_type("text")
                message!!.setSender_data(mSharedPrefManager.userData)
                // "current" marks the message as the user's own, while messages built by the
                // receiver use "other".
                message!!.message_position = "current"
                mPresnter.onSendTextMessage("Bearer " + mSharedPrefManager.userData.token, mLanguagePrefManager.appLanguage!!, id, "text", message!!.getMessage()!!)
            }
        }
        ibOptions.setOnClickListener {
            mDialog = ChatOptionBottomSheet()
            mDialog.setListner(this)
            mDialog.show(supportFragmentManager, "jemy")
        }
        // Builds an incoming message from the "msg", "type" and "logo" extras, and the sender
        // model carries only the logo; it is added without any server round trip.
        MsgReciever = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "new_message") {
                    Log.d("ff", "other")
                    val msg = intent.getStringExtra("msg")
                    var msgModel = MessageModel()
                    msgModel.setMessage(msg)
                    msgModel.setMessage_type(intent.getStringExtra("type"))
                    msgModel.setMessage_position("other")
                    msgModel.setSender_data(UserModel(null, null, null, null, null, null, null, intent.getStringExtra("logo"), null, "", null, null, null, null, null, null, null, null, null))

                    adapter.onAddMessage(msgModel)
                    playSound()
                }
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_chat
    }

    override fun onImageclick() {
        pickImages()
    }

    override fun onResume() {
        super.onResume()
        // `active` is true exactly while the receiver is registered, between onResume and onPause.
        active = true
        LocalBroadcastManager.getInstance(this@ChatActivity).registerReceiver((MsgReciever), IntentFilter("new_message"))

    }

    override fun onLocationClick() {
        var model = Location()
        var location: android.location.Location?
        //get current location Latitude & Longitude
        location = gpsTracker.location
        // GPS off or no fix yet: nothing to send
        if (location == null) {
            // With no fix, the toast says the location is still being detected if GPS can give a
            // location, otherwise that GPS is disabled.
            CommonUtil.makeToast(mContext, getString(if (gpsTracker.canGetLocation()) R.string.detecting_location else R.string.your_gps_not_enabled))
            return
        }
        model.lat = location.latitude
        model.lng = location.longitude
        message = MessageModel()
        message!!.message_position = "current"
        // The location goes through the text-send path as the JSON of the Location model, tagged
        // with type "location".
        message!!.setMessage(Gson().toJson(model))
        message!!.setSender_data(mSharedPrefManager.userData)
        message!!.setMessage_type("location")
        mPresnter.onSendTextMessage("Bearer " + mSharedPrefManager.userData.token, mLanguagePrefManager.appLanguage!!, id, "location", message!!.getMessage()!!)
    }

    override fun onPause() {
        super.onPause()
        active = false
        LocalBroadcastManager.getInstance(this@ChatActivity).unregisterReceiver((MsgReciever))
    }

    override fun isRecycle(): Boolean {
        return true
    }

    override fun onSendSuccess(response: BaseResponse) {
        // Appends the model built by whichever send started last, then clears the input and hides
        // the empty-state view.
        adapter.onAddMessage(message!!)
        et_send_message.setText("")
        layNoItem!!.setVisibility(View.GONE)
    }

    override fun onResponseSuccess(data: MessagesResponse) {
        // A non-empty reply replaces the list and is reversed, then the view scrolls to the end: a
        // reply [c, b, a] shows as [a, b, c] with c visible at the bottom. An empty reply leaves
        // the current list as it is and shows the empty-state view.
        if (data.getData()!!.size > 0) {
            layNoItem!!.setVisibility(View.GONE)
            this.models.clear()
            this.models.addAll(data.getData()!!)
            models.reverse()
            this.adapter.notifyDataSetChanged()
            rvRecycle.scrollToPosition(models.size - 1)
        } else {
            layNoItem!!.setVisibility(View.VISIBLE)
        }

    }

    override fun onResponseError(errorBody: String) {
        CommonUtil.showSnackBar(mContext, lin, CommonUtil.errorMessage(mContext, errorBody), R.color.colorWhite, R.color.colorPrimary)
    }

    override fun onResponseFailure(t: Throwable) {
        CommonUtil.handleException(mContext, t)
        Log.e("ERROR", t.message.toString())
    }

    override fun showProgress() {
        showProgressDialog(getString(R.string.pleas_wait))
    }

    override fun hideProgress() {
        hideProgressDialog()

    }

    fun pickImages() {
        ImagePicker.create(this@ChatActivity)
                .folderMode(true)
                .toolbarFolderTitle("اختر الصورة")
                .toolbarImageTitle("Tap to select")
                .toolbarArrowColor(mContext.getResources().getColor(R.color.colorWhite))
                .includeVideo(true)
                .single()
                .showCamera(true)
                .theme(R.style.ImagePickerTheme)
                .enableLog(false)
                .start()
    }

    var imagePath = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            val image = ImagePicker.getFirstImageOrNull(data)

            val imageUri = image.uri
            imagePath = URIPathHelper(mContext).getPath(imageUri).toString()
            val bmOptions: BitmapFactory.Options = BitmapFactory.Options()
            // first pass only reads the image bounds
            bmOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, bmOptions)

            val photoW = bmOptions.outWidth
            val photoH = bmOptions.outHeight

            // Integer division picks the smaller downscale against a 200×300 box: a 1000×1200
            // photo gives min(5, 4) = 4, so it is decoded at 250×300. Images narrower than 200 or
            // shorter than 300 give 0, which BitmapFactory treats like 1, so they are decoded at
            // full size.
            val scaleFactor = Math.min(photoW / 200, photoH / 300)
            bmOptions.inJustDecodeBounds = false
            bmOptions.inSampleSize = scaleFactor
            bmOptions.inPurgeable = true

            message = MessageModel()
            message!!.setMessage_type("image")
            // The decoded bitmap is kept only on the local model for display, while the presenter
            // is given the file path.
            message!!.setBitmap(CommonUtil.onGetBitmap(imagePath, BitmapFactory.decodeFile(imagePath, bmOptions)))
            message!!.setSender_data(mSharedPrefManager.userData)
            message!!.message_position = "current"
            mPresnter.onSendImageMessage("Bearer " + mSharedPrefManager.userData.token, mLanguagePrefManager.appLanguage!!, id, "image", imagePath)
        }
        // Called for every result, including ones the image picker handled.
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun playSound() {
        // Each call creates a new player and loads the asset again, so overlapping messages play
        // overlapping sounds.
        val mediaPlayer = MediaPlayer()

        try {
            val afd = assets.openFd("new_message.mp3")
            mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            mediaPlayer.prepare()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // each message's player is released once its sound has played
        mediaPlayer.setOnCompletionListener { it.release() }
        mediaPlayer.start()
    }

    override fun hideInputType(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isEnableToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    companion object {
        /**
         * Puts the conversation id under "id", the key initializeComponents reads.
         */
        fun startActivity(appCompatActivity: AppCompatActivity, id: Int) {
            var intent = Intent(appCompatActivity, ChatActivity::class.java)
            intent.putExtra("id", id)
            appCompatActivity.startActivity(intent)
        }

        /**
         * Shared across instances through the companion; set in onResume and onPause and in
         * initializeComponents.
         */
        var active = false
        var conId = 0
    }


}
