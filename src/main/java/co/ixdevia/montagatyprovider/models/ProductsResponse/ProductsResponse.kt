/*
 * Extends BaseResponse with a nullable list of ProductModel items held in data.
 */
package co.ixdevia.montagatyprovider.models.ProductsResponse

import co.ixdevia.montagatyprovider.models.BaseResponse

class ProductsResponse : BaseResponse() {
    var data: ArrayList<ProductModel>? = null
}
