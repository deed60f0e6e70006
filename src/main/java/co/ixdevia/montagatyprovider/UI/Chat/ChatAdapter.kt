/*
 * Shows a chat conversation in a RecyclerView using four row layouts, chosen by whether a
 * message's message_position is "current" and whether its message_type is "text". getItemViewType
 * picks the type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills it. Text rows get the message text. Other rows show either an image, from a bitmap or a
 * loaded URL, or a MapView with a location marker. The messages list is the same object the caller
 * passed in, so onAddMessage appends to it, notifies the insertion and scrolls to the new last
 * row.
 */
package co.ixdevia.montagatyprovider.UI.Chat

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.ixdevia.montagatyprovider.R
import co.ixdevia.montagatyprovider.models.MessagesResponse.MessageModel
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager

import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class ChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private val mActivity: Activity
    private val mContext: Context
    /**
     * models and messages both hold the constructor's list; item count, binding and onAddMessage
     * read messages, so changes made through either reference, or by the caller, affect the rows.
     */
    internal var models: ArrayList<MessageModel>
    var mPrefs: SharedPrefManager
    var messages: ArrayList<MessageModel>

    /**
     * Used only by onAddMessage to scroll to the newest message.
     */
    internal var recyclerView: RecyclerView

    override fun getItemCount(): Int {
        return messages.size
    }


    constructor(
        mContext: Context,
        models: ArrayList<MessageModel>,
        recyclerView: RecyclerView,
        mActivity: Activity
    ) {

        this.mPrefs = SharedPrefManager(mContext)
        this.mContext = mContext
        this.messages = models
        this.recyclerView = recyclerView
        this.mActivity = mActivity
        this.models = models
    }

    /**
     * The final else branch handles VIEW_TYPE_Image_MESSAGE_RECEIVED (3) and also any other value,
     * so every type gets a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Log.e("view", ">>>$viewType")
        return if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_msg_sender, parent, false)
            ChatTextHolder(view)
        } else if (viewType == VIEW_TYPE_Image_MESSAGE_SENT) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_image_map_sender, parent, false)
            ChatImageHolder(view)
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_msg_reciever, parent, false)
            ChatTextHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_image_map_reciever, parent, false)
            ChatImageHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {

        // Rows whose message_position is "current" use the sent layouts, and every type other than
        // "text", image or location, uses an image layout; for example "current" with "image"
        // gives 2. A null message_type throws.
        return if (messages[position].message_position == "current") {
            if (messages[position].message_type!! == "text") {
                VIEW_TYPE_MESSAGE_SENT
            } else {
                VIEW_TYPE_Image_MESSAGE_SENT
            }
        } else {
            if (messages[position].message_type!! == "text") {
                VIEW_TYPE_MESSAGE_RECEIVED
            } else {
                VIEW_TYPE_Image_MESSAGE_RECEIVED
            }
        }

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val model = messages[position]


        Log.e("tag", messages[position].message_type.toString())
        Log.e("msg", "$position" + messages[position].message)

        // The cast relies on getItemViewType having applied the same "text" test, so text rows
        // always arrive with a ChatTextHolder and all others with a ChatImageHolder.
        if (messages[position].message_type!! == "text") {
            val textHolder = viewHolder as ChatTextHolder
            textHolder.msg!!.text = model.message!!
            // The sender's profile image fills the avatar, so sender_data must not be null on any
            // message.
            Glide.with(mContext).load(model.sender_data!!.profile_image)
                .into(textHolder.avatar!!)

        } else {
            val imageHolder = viewHolder as ChatImageHolder

            Glide.with(mContext).load(model.sender_data!!.profile_image)
                .into(imageHolder.avatar!!)

            // Image messages show the ImageView and hide the map; an in-memory bitmap wins over
            // the message string.
            if (messages[position].message_type!! == "image") {
                imageHolder.msg!!.visibility = View.VISIBLE
                imageHolder.mMap!!.visibility = View.GONE
                if (messages[position].bitmap != null) {
                    imageHolder.msg!!.setImageBitmap(messages[position].bitmap)
                } else {
                    // Relative image names are resolved against the chat media base URL
                    if (messages[position].message!!.startsWith("http"))
                        Glide.with(mContext).load(messages[position].message!!)
                            .into(imageHolder.msg!!)
                    else
                        Glide.with(mContext)
                            .load("http://media.example/storage/app/chat/org/" + messages[position].message!!)
                            .into(imageHolder.msg!!)
                }
            } else if (messages[position].message_type!! != "text" && messages[position].message_type!! != "image") {
                // Any type other than "text" or "image" is shown as a location; the position is
                // stored because onMapReady runs later and has to find the message itself.
                imageHolder.position = position
                imageHolder.onStartMap(position)

                Log.d("msg", "" + position)
                imageHolder.msg!!.visibility = View.GONE
                imageHolder.mMap!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Appends at the end, so the new index is the old size: with 5 messages the insert and scroll
     * both target index 5.
     */
    fun onAddMessage(message: MessageModel) {
        messages.add(messages.size, message)
        notifyItemInserted(messages.size - 1)
        recyclerView.smoothScrollToPosition(messages.size - 1)
    }


    /**
     * Inner so it can read the adapter's messages and mContext when the map becomes ready.
     */
    inner class ChatImageHolder : RecyclerView.ViewHolder, OnMapReadyCallback {

        var mMap: com.google.android.gms.maps.MapView? = null
        var msg: ImageView? = null
        var mGoogleMap: GoogleMap? = null
        /**
         * Set by onBindViewHolder just before onStartMap; onMapReady dereferences it, so a map row
         * must be bound before its map is ready.
         */
        var position: Int? = null
        var avatar: CircleImageView? = null

        constructor(itemView: View) : super(itemView) {
            mMap = itemView.findViewById<View>(R.id.map) as MapView
            msg = itemView.findViewById<View>(R.id.chat_msgs) as ImageView
            avatar = itemView.findViewById<View>(R.id.prof_img) as CircleImageView
        }

        /**
         * Runs the MapView's onCreate and onResume before getMapAsync, which later calls
         * onMapReady on this holder; initialisation failures are only printed.
         */
        fun onStartMap(position: Int) {
            mMap!!.onCreate(null)
            mMap!!.onResume()
            mMap!!.getMapAsync(this)

            try {
                MapsInitializer.initialize(mContext)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Keeps the map for later calls and places the marker for the position from the latest
         * bind, because a recycled holder's position is overwritten on every bind.
         */
        override fun onMapReady(googleMap: GoogleMap) {
            this.mGoogleMap = googleMap
            MapsInitializer.initialize(mContext)

            getPosition()
            setMarker(position!!)
        }

        private fun setMarker(position: Int) {
            // Only non-image messages get a marker; onGetGeoModel and its lat and lng must all be
            // non-null.
            if (messages[position].message_type!! != "image") {
                val location = messages[position].onGetGeoModel()!!
                val lngs = arrayOfNulls<LatLng>(1)
                var markerOpt: MarkerOptions

                lngs[0] = LatLng(
                    location.lat!!,
                    location.lng!!
                )
                markerOpt = MarkerOptions()
                markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.location))
                markerOpt.title(markerOpt.getTitle())

                // Tapping the map recentres the camera on the marker at zoom 14.
                mGoogleMap!!.setOnMapClickListener {
                    mGoogleMap!!.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            lngs[0],
                            14f
                        )
                    )

                }

                markerOpt.position(lngs[0]!!)

                // A recycled row's map still holds the marker of the message it showed before
                mGoogleMap!!.clear()
                mGoogleMap!!.addMarker(markerOpt)
                // Shows the marker at zoom 14 when the row first appears.
                mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(lngs[0], 14f))
            }
        }

    }

    /**
     * The text layouts use the same ids as the image layouts, but here chat_msgs is a TextView.
     */
    inner class ChatTextHolder : RecyclerView.ViewHolder {

        var msg: TextView? = null
        var avatar: CircleImageView? = null

        constructor(itemView: View) : super(itemView) {
            msg = itemView.findViewById<View>(R.id.chat_msgs) as TextView
            avatar = itemView.findViewById<View>(R.id.prof_img) as CircleImageView
        }
    }

    /**
     * The adapter only needs the four values to be distinct, because they select layouts.
     */
    companion object {
        private val VIEW_TYPE_MESSAGE_SENT = 1
        private val VIEW_TYPE_Image_MESSAGE_SENT = 2
        private val VIEW_TYPE_Image_MESSAGE_RECEIVED = 3
        private val VIEW_TYPE_MESSAGE_RECEIVED = 4
    }
}
