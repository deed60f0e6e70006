package co.ixdevia.montagatyprovider.models.OrderDetailsResponse

import java.io.Serializable

/**
 * One line of an order or of the cart: id is the line's id, total_price covers count and
 * additions.
 */
class ProductModel : Serializable {
    var id: Int? = null
    var image: String? = null
    var name: String? = null
    var count: Int? = null
    /**
     * Already includes count and additions; multiplying by count again would count them twice.
     */
    var total_price: Double? = null
    var additions: ArrayList<ProductAdditionModel>? = null
}
