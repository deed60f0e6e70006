/*
 * Holds a latitude and longitude as nullable strings rather than numbers; Serializable.
 */
package co.ixdevia.montagaty.models

import java.io.Serializable

data class LocationModel(
        var lat: String? = null,
        var lng: String? = null

) : Serializable
