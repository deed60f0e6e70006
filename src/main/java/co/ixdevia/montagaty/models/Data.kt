/*
 * Holds one order record with ids, string coordinates, double prices and timestamps.
 */
package co.ixdevia.montagaty.models

data class Data(
    val app_precentage_from_provider: String,
    val created_at: String,
    val delegate_price: Double,
    val id: Int,
    val lat: String,
    val lng: String,
    val order_price: Double,
    val payment_type: String,
    val provider_id: Int,
    val updated_at: String,
    val user_id: Int
)
