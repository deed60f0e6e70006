/*
 * Same shape as Bounds but with Northeast_ and Southwest_ corner types; @Expose only matters when
 * Gson is set to filter on it.
 */
package co.ixdevia.montagatyprovider.models.LocationResponse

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
