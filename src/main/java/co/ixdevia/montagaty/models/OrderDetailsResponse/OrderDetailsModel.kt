/*
 * Full detail of one order: status, payment, prices, ordered products, and the user and provider
 * with their locations.
 */
package co.ixdevia.montagaty.models.OrderDetailsResponse

import co.ixdevia.montagaty.models.LocationModel
import co.ixdevia.montagaty.models.UserResponse.UserModel

import java.io.Serializable

class OrderDetailsModel : Serializable {
    var id: Int? = null
    var is_paid: String? = null
    var order_status: String? = null
    var delegate_price: Double? = null
    var order_price: Double? = null
    var payment_type: String? = null

    var products_order: ArrayList<ProductModel>? = null
        /**
         * Outside code can read products_order but cannot assign it, so only this class or
         * reflection-based parsing fills it.
         */
        private set
    var user_data: UserModel? = null
    var provider_data: UserModel? = null


    var user_location: LocationModel? = null
    var provider_location: LocationModel? = null
}
