/*
 * Same shape and JSON keys as Bounds, but its corners are typed Northeast_ and Southwest_ instead.
 */
package co.ixdevia.montagaty.models.LocationResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Viewport : Serializable {

    @SerializedName("northeast")
    @Expose
    var northeast: Northeast_? = null
    @SerializedName("southwest")
    @Expose
    var southwest: Southwest_? = null

}
