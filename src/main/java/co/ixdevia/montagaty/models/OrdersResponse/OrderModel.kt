/*
 * Summary of one order for a list: prices, payment, product count, creation time, and the store's
 * name and image.
 */
package co.ixdevia.montagaty.models.OrdersResponse

import java.io.Serializable

class OrderModel : Serializable {
    var id: Int? = null
    var is_paid: String? = null
    var order_status: String? = null
    var delegate_price: Double? = null
    var price: Double? = null
    var payment_type: String? = null
    var product_count: Int? = null
    var created_time: String? = null

    var provider_profile_image:String? = null
    var store_name:String? = null
}
