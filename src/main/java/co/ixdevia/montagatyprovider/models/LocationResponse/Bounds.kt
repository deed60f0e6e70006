/*
 * Gson model holding two corner objects under the JSON keys northeast and southwest; either stays
 * null if its key is absent.
 */
package co.ixdevia.montagatyprovider.models.LocationResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Bounds : Serializable{

    @SerializedName("northeast")
    @Expose
    var northeast: Northeast? = null
    @SerializedName("southwest")
    @Expose
    var southwest: Southwest? = null

}
