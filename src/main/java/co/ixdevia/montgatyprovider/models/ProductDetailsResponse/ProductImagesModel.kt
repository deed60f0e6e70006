/*
 * One product image with an id and three size variants, all nullable and null by default.
 */
package co.ixdevia.montgatyprovider.models.ProductDetailsResponse

import java.io.Serializable

data class ProductImagesModel(var id:Int? = null, var image100:String? = null, var image300:String? = null, var image600:String? = null) : Serializable {
}
