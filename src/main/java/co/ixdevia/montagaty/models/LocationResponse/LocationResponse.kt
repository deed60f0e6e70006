package co.ixdevia.montagaty.models.LocationResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Google's geocode answer; the first result's address names a picked place.
 */
class LocationResponse : Serializable {

    /**
     * This is null when the answer has no results key, and it may be empty.
     */
    @SerializedName("results")
    @Expose
    var results: List<Result>? = null

}
