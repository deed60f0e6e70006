/*
 * Mutable, serializable product record whose fields are all nullable and default to null, so any
 * field left unset stays null rather than failing.
 */
package co.ixdevia.montgatyprovider.models.ProductDetailsResponse

import java.io.Serializable

class ProductDetailsModel : Serializable {
    var additions: ArrayList<ProductAdditionsModel>? = null
    var category_name_ar: String? = null
    var category_name_en: String? = null
    var category_provider_id: Int? = null
    var description: String? = null
    /**
     * Held as a String rather than a Boolean, so any check on it compares text.
     */
    var has_offer: String? = null
    var id: Int? = null
    var image: String? = null
    /**
     * Each entry carries an id and three sized image strings.
     */
    var images: ArrayList<ProductImagesModel>? = null
    var name: String? = null
    var offer_percentage: Double? = null
    var offer_price: Double? = null
    var price: Double? = null
}
