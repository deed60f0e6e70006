/*
 * Describes one provider's store: contact details, coordinates as strings, prices, rating, product
 * count and wallet balance.
 */
package co.ixdevia.montagatyprovider.models.OrderDetailsResponse

data class ProviderData(
    val availability: String,
    val city:Any,
    val delivery_price: Double,
    val distance: Any,
    val email: String,
    val id: Int,
    val lat: String,
    val lng: String,
    val minimum_charge: Double,
    val mobile: String,
    val number_civil_registry: String,
    val product_count: Int,
    val profile_image: String,
    val rate_avg: Float,
    val store_name: String,
    val type: String,
    val username: String,
    val wallet: Double
)
