/*
 * Serializable chat message carrying text, type, position, sender and an optional bitmap;
 * onGetGeoModel reads the text as Location JSON and falls back to fixed coordinates when parsing
 * throws.
 */
package co.ixdevia.montagatyprovider.models.MessagesResponse

import android.graphics.Bitmap
import android.util.Log

import co.ixdevia.montagatyprovider.models.LocationResponse.Location
import co.ixdevia.montagatyprovider.models.UserResponse.UserModel

import com.google.gson.Gson

import java.io.Serializable

class MessageModel() : Serializable {
    var id : Int? = null
    var conversation_id : Int? = null
    @JvmField var message : String? = null
    @JvmField var message_type : String? = null
    @JvmField var sender_data : UserModel? = null
    var created_at : String? = null
    @JvmField var message_position : String? = null
    @JvmField var bitmap : Bitmap? = null

    fun getMessage() = message
    fun setMessage(message: String?) { this.message = message }
    fun setMessage_type(message_type: String?) { this.message_type = message_type }
    fun setMessage_position(message_position: String?) { this.message_position = message_position }
    fun setSender_data(sender_data: UserModel?) { this.sender_data = sender_data }
    fun setBitmap(bitmap: Bitmap?) { this.bitmap = bitmap }

    fun onGetGeoModel (): Location? {
        Log.e("msg3",Gson().toJson(message))
        return try {
            // Gson returns null rather than throwing for a null message, so only unparseable text
            // reaches the catch.
            Gson().fromJson(message,Location::class.java)
        }catch ( e :Exception){
            // fixed fallback coordinates when the message is not a location JSON
            Location().apply {
                lat = 31.2
                lng = 31.3
            }
        }
    }
}
