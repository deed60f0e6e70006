/*
 * Serializable coordinate pair held as nullable strings rather than numbers.
 */
package co.ixdevia.montagatyprovider.models

import java.io.Serializable

data class LocationModel(var lat: String? = null, var lng: String? = null) : Serializable
