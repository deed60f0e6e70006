/*
 * One geocoding result, of which only formatted_address is read from the JSON.
 */
package co.ixdevia.montagaty.models.LocationResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Result : Serializable {

    @SerializedName("formatted_address")
    @Expose
    var formattedAddress: String? = null

}
