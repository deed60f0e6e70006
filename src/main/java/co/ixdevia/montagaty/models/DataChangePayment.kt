/*
 * Holds an order record like Data, adding driver, paid flag, order status and deletion fields.
 */
package co.ixdevia.montagaty.models

data class DataChangePayment(
    val app_precentage_from_provider: Int,
    val created_at: String,
    val delegate_price: Double,
    val deleted_at: Any,
    val driver_id: Int,
    val id: Int,
    val is_paid: String,
    val lat: String,
    val lng: String,
    val order_price: Double,
    val order_status: String,
    val payment_type: String,
    val provider_id: Int,
    val updated_at: String,
    val user_id: Int
)
