/*
 * Groups one order's prices, status and payment fields with its products, and the provider's and
 * user's details and locations.
 */
package co.ixdevia.montagatyprovider.models.OrderDetailsResponse

data class Data(
    val delegate_price: Double,
    val id: Int,
    val is_paid: String,
    val order_price: Double,
    val order_status: String,
    val payment_type: String,
    val products_order: List<ProductModel>,
    val provider_data: ProviderData,
    val provider_location: ProviderLocation,
    val user_data: UserData,
    val user_location: UserLocation
)
