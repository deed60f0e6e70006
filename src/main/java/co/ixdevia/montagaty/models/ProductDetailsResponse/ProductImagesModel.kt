/*
 * Product image entry: nullable id plus image100, image300 and image600 strings.
 */
package co.ixdevia.montagaty.models.ProductDetailsResponse

import java.io.Serializable

data class ProductImagesModel(
    var id:Int?=null,
    var image100:String?=null,
    var image300:String?=null,
    var image600:String?=null):Serializable
