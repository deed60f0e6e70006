package co.ixdevia.montagaty.models.LocationResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A point as {"lat":..,"lng":..}; the corners of Bounds and Viewport have the same shape.
 */
class Location : Serializable {

    /**
     * Each coordinate is null when its key is missing from the JSON.
     */
    @SerializedName("lat")
    @Expose
    var lat: Double? = null
    @SerializedName("lng")
    @Expose
    var lng: Double? = null

}

/**
 * Every corner name maps to Location, so a change here changes them all.
 */
typealias Northeast = Location
typealias Southwest = Location
typealias Northeast_ = Location
typealias Southwest_ = Location
