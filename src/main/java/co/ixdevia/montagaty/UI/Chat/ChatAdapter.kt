/*
 * Shows a chat conversation in a RecyclerView, using four row layouts chosen by whether a
 * message's message_position is "current" and whether its message_type is "text". getItemViewType
 * picks the layout code, onCreateViewHolder inflates it into a text holder or an image/map holder,
 * and onBindViewHolder fills the row: text, an image (from a bitmap or through Glide), or a
 * location marker on an embedded MapView. The messages list is the same list object passed in as
 * models, and onAddMessage appends to it, notifies the insertion and scrolls down. Map rows store
 * their position before the map starts, because the marker is placed later in the asynchronous
 * onMapReady callback.
 */
package co.ixdevia.montagaty.UI.Chat

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.models.MessagesResponse.MessageModel
import co.ixdevia.montagaty.preferences.SharedPrefManager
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

class ChatAdapter(
    private val mContext: Context,
    internal var models: ArrayList<MessageModel>,
    internal var recyclerView: RecyclerView,
    private val mActivity: Activity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mPrefs: SharedPrefManager = SharedPrefManager(mContext)
    /**
     * This holds a reference to models, not a copy, so the caller's list and the adapter's list
     * change together until either var is reassigned.
     */
    var messages: ArrayList<MessageModel> = models

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * Sent and received text rows share ChatTextHolder and differ only in layout. The else branch
     * catches VIEW_TYPE_Image_MESSAGE_RECEIVED (3) and any other code.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Log.e("view", ">>>$viewType")
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_msg_sender, parent, false)
            return ChatTextHolder(view)

        } else if (viewType == VIEW_TYPE_Image_MESSAGE_SENT) {

            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_image_map_sender, parent, false)
            return ChatImageHolder(view)

        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {

            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_msg_reciever, parent, false)
            return ChatTextHolder(view)

        } else {

            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_image_map_reciever, parent, false)
            return ChatImageHolder(view)

        }

    }

    /**
     * Any message_position other than "current", including null, counts as received. For example,
     * a "current" message with type "location" maps to 2, and a received "text" message maps to 4.
     * A null message_type throws.
     */
    override fun getItemViewType(position: Int): Int {
        return if (messages[position].message_position == "current") {
            when (messages[position].message_type!!) {
                "text" -> VIEW_TYPE_MESSAGE_SENT

                else -> VIEW_TYPE_Image_MESSAGE_SENT
            }

        } else {

            when (messages[position].message_type!!) {
                "text" -> VIEW_TYPE_MESSAGE_RECEIVED
                else -> VIEW_TYPE_Image_MESSAGE_RECEIVED
            }
        }
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder, position: Int) {
        val model: MessageModel = messages[position]
        Log.e("tag", messages[position].message_type.toString())
        Log.e("msg", position.toString() + messages[position].message)
        // This must agree with getItemViewType: "text" rows are cast to ChatTextHolder, and every
        // other type is cast to ChatImageHolder.
        when (messages[position].message_type!!) {
            "text" -> {

                val holder = viewHolder as ChatTextHolder
                holder.msg!!.text = model.message!!

                // The avatar comes from sender_data, which must not be null.
                Glide.with(mContext)
                    .load(model.sender_data!!.profile_image)
                    .into(holder.avatar!!)
            }
            else -> {

                val holder = viewHolder as ChatImageHolder

                Glide.with(mContext)
                    .load(model.sender_data!!.profile_image)
                    .into(holder.avatar!!)

                // Image rows show the ImageView and hide the map, so a recycled location row does
                // not keep its map visible.
                if (messages[position].message_type!! == "image") {
                    holder.msg!!.visibility = View.VISIBLE
                    holder.mMap!!.visibility = View.GONE

                    // A bitmap already held on the model is used before loading the message
                    // string.
                    if (messages[position].bitmap != null) {
                        holder.msg!!.setImageBitmap(messages[position].bitmap)
                    } else {
                        if (messages[position].message!!.startsWith("http")) {
                            Glide.with(mContext)
                                .load(messages[position].message!!)
                                .into(holder.msg!!)
                        } else
                            Glide.with(mContext)
                                .load(messages[position].message!!)
                                .into(holder.msg!!)

                    }

                } else if (messages[position].message_type!! != "text" && messages[position].message_type!! != "image"){
                    // any other type is a location message shown on the map
                    holder.position = position
                    // holder.position is set first because onMapReady, which runs later, reads it
                    // to find the message to mark.
                    holder.onStartMap(position)
                    Log.d("msg", "" + position)
                    holder.msg!!.visibility = View.GONE
                    holder.mMap!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * New messages always go at the end. With 5 messages, the new one sits at index 5, which is
     * the index passed to notifyItemInserted and the scroll target.
     */
    fun onAddMessage(message: MessageModel) {
        messages.add(messages.size, message)
        notifyItemInserted(messages.size - 1)
        recyclerView.smoothScrollToPosition(messages.size - 1)
    }


    /**
     * Both text layouts must define chat_msgs as a TextView and prof_img as a CircleImageView.
     */
    inner class ChatTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var msg: TextView? = itemView.findViewById<View>(R.id.chat_msgs) as TextView?
        var avatar: CircleImageView? = itemView.findViewById<View>(R.id.prof_img) as CircleImageView?
    }

    /**
     * In these layouts chat_msgs is an ImageView, and the layout also holds the map view.
     */
    inner class ChatImageHolder (itemView: View) : RecyclerView.ViewHolder(itemView), OnMapReadyCallback {
        var msg: ImageView? = itemView.findViewById<View>(R.id.chat_msgs) as ImageView?
        var avatar: CircleImageView? = itemView.findViewById<View>(R.id.prof_img) as CircleImageView?
        var mMap: MapView? = itemView.findViewById<View>(R.id.map) as MapView?
        var mGoogleMap: GoogleMap? = null
        /**
         * Index into messages for the marker. It stays null until a location row is bound, and
         * onMapReady dereferences it.
         */
        var position : Int? = null
        /**
         * Drives the MapView lifecycle by hand: onCreate with no saved state, then onResume, then
         * an asynchronous map request. Every bind of a location row repeats this sequence.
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
         * Keeps the map for setMarker, which reads mGoogleMap, and marks the message at the stored
         * position.
         */
        override fun onMapReady(googleMap: GoogleMap) {

            mGoogleMap = googleMap
            MapsInitializer.initialize(mContext)
            setMarker(position!!)
        }

        /**
         * Image messages are skipped. Otherwise the coordinates come from onGetGeoModel, and a
         * null lat or lng throws.
         */
        private fun setMarker(position: Int) {
            if (messages[position].message_type!! != "image") {
                val location = messages[position].onGetGeoModel()
                val lngs = arrayOf(LatLng(location.lat!!, location.lng!!))

                val optionsPlace = MarkerOptions()
                optionsPlace.icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.location))

                optionsPlace.title(optionsPlace.title)

                // Tapping anywhere on the map re-centres it on the marker at zoom 14.
                mGoogleMap!!.setOnMapClickListener { mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(lngs[0], 14f)) }
                optionsPlace.position(lngs[0])
                // A recycled row's map still holds the marker of the message it showed before
                mGoogleMap!!.clear()
                mGoogleMap!!.addMarker(optionsPlace)
                mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(lngs[0], 14f))
            }

        }

    }



    /**
     * View type codes. They only need to be distinct from each other.
     */
    companion object {
        private const val VIEW_TYPE_MESSAGE_SENT = 1
        private const val VIEW_TYPE_Image_MESSAGE_SENT = 2
        private const val VIEW_TYPE_Image_MESSAGE_RECEIVED = 3
        private const val VIEW_TYPE_MESSAGE_RECEIVED = 4
    }

}
