/*
 * Holds a mutable, Serializable order summary whose fields all default to null, so each value must
 * be null-checked when read.
 */
package co.ixdevia.montagatyprovider.models.OrderListResponse

import java.io.Serializable

class OrderListModel : Serializable {
    /**
     * Typed Any?, so its runtime type depends on how the object was filled.
     */
    var city: Any? = null
    var created_time: String? = null
    var delegate_price: Double? = null
    var id: Int? = null
    var is_paid: String? = null
    var order_price: Double? = null
    var order_status: String? = null
    var payment_type: String? = null
    var price: Double? = null
    var product_count: Int? = null
    var user_profile_image: String? = null
    var username: String? = null
}
