package co.ixdevia.montagaty.models.ProductDetailsResponse

import java.io.Serializable

/**
 * The customer's view of a product: its images, price and the additions to choose from.
 */
class ProductDetailsModel : Serializable {
    /**
     * Each list is null, not empty, when its key is missing.
     */
    var additions: ArrayList<ProductAdditionsModel>? = null
    var description: String? = null
    var images: ArrayList<ProductImagesModel>? = null
    var name: String? = null
    var price: Double? = null
}
