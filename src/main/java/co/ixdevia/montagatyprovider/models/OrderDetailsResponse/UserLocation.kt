/*
 * Holds a latitude and longitude pair as strings, as a separate type from ProviderLocation.
 */
package co.ixdevia.montagatyprovider.models.OrderDetailsResponse

data class UserLocation(
    val lat: String,
    val lng: String
)
