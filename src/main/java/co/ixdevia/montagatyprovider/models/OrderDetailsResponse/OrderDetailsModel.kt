/*
 * Mutable order record implementing Serializable. Every field is nullable with a null default, so
 * an instance can be filled one field at a time.
 */
package co.ixdevia.montagatyprovider.models.OrderDetailsResponse

import co.ixdevia.montagatyprovider.models.LocationModel
import co.ixdevia.montagatyprovider.models.UserResponse.UserModel
import java.io.Serializable

class OrderDetailsModel : Serializable {
    var id: Int? = null
    var user_data: UserModel? = null
    var user_location: LocationModel? = null
    var provider_data: UserModel? = null
    var provider_location: LocationModel? = null
    var delegate_price: Double? = null
    var order_price: Double? = null
    var order_status: String? = null

    /**
     * Declared val and set to null, so Kotlin code cannot give it a list after construction.
     */
    val products_order: ArrayList<ProductModel>? = null

}
