/*
 * Groups a provider's account, store, pricing, rating and wallet values into one immutable data
 * class; equality, hashing and copy() cover all fourteen properties.
 */
package co.ixdevia.montgatyprovider.models

data class ProviderData(
    val availability: String,
    val delivery_price: Double,
    val email: String,
    val id: Int,
    val minimum_charge: Double,
    val mobile: String,
    val number_civil_registry: String,
    val product_count: Int,
    val profile_image: String,
    val rate_avg: Float,
    val store_name: String,
    val type: String,
    val username: String,
    val wallet: Double,
)
