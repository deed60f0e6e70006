package co.ixdevia.montagaty.models.ProductsResponse

import java.io.Serializable

/**
 * A product row of a store; has_offer is "yes" or "no", and offer_price applies when it is "yes".
 */
class ProductModel : Serializable {
    var id: Int? = null
    var name: String? = null
    var description: String? = null
    var image: String? = null
    var price: Double? = null
    /**
     * This is a string, not a Boolean; compare it with "yes".
     */
    var has_offer: String? = null
    var offer_percentage: Double? = null
    var offer_price: Double? = null
}
