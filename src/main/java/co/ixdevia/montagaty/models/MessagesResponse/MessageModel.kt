/*
 * Holds one chat message as parsed from the server, and onGetGeoModel reads the message text as
 * Location JSON.
 */
package co.ixdevia.montagaty.models.MessagesResponse

import android.graphics.Bitmap
import android.util.Log

import co.ixdevia.montagaty.models.LocationResponse.Location
import co.ixdevia.montagaty.models.UserResponse.UserModel

import com.google.gson.Gson

import java.io.Serializable

class MessageModel : Serializable{
    var conversation_id: Int? = null
    var id: Int? = null
    var message: String? = null
    var message_position:String?=null
    var message_type:String?=null
    var created_at:String? =null
    var sender_data: UserModel? = null
    var bitmap: Bitmap? = null
    /**
     * Parses message with Gson, and on any parse exception returns a Location at lat 31.2, lng
     * 31.3 instead.
     */
    fun onGetGeoModel() : Location {
        // Logs the JSON-encoded text, quotes included, at error level under the tag "msg3".
        Log.e("msg3", Gson().toJson(message))
        return try {
            Gson().fromJson(message, Location::class.java)
        }
        catch (e:Exception){
            Location().apply {
                lat=31.2
                lng=31.3
            }
        }
    }

}
