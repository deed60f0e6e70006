/*
 * Holds a nullable product list alongside the inherited BaseResponse fields.
 */
package co.ixdevia.montagaty.models.ProductsResponse

import co.ixdevia.montagaty.models.BaseResponse
import java.util.ArrayList

class ProductsResponse : BaseResponse() {

    var data: ArrayList<ProductModel>? = null

}
