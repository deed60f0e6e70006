/*
 * Pairs a latitude and longitude, both kept as strings rather than numbers.
 */
package co.ixdevia.montagatyprovider.models.OrderDetailsResponse

data class ProviderLocation(
    val lat: String,
    val lng: String
)
