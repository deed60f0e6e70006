/*
 * Holds a rectangle as two corner objects, which Gson fills from the JSON keys "northeast" and
 * "southwest".
 */
package co.ixdevia.montagaty.models.LocationResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Bounds : Serializable {

    @SerializedName("northeast")
    @Expose
    var northeast: Northeast? = null

    @SerializedName("southwest")
    @Expose
    var southwest: Southwest? = null

}
