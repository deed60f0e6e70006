/*
 * Serializable product addition; every field starts null except count, which starts at zero.
 */
package co.ixdevia.montgatyprovider.models.ProductDetailsResponse

import java.io.Serializable

data class ProductAdditionsModel(var id:Int? = null, var name:String? = null, var price:Double? = null, var count:Int? = 0) : Serializable {
}
