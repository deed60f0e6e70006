/*
 * Product add-on with nullable id, name and price; count starts at 0.
 */
package co.ixdevia.montagaty.models.ProductDetailsResponse

import java.io.Serializable

data class ProductAdditionsModel(
        var id:Int?=null,
        var name:String?=null,
        var price:Double?=null,
        var count:Int?=0) : Serializable
