/*
 * Product details reply: BaseResponse fields plus one nullable ProductDetailsModel.
 */
package co.ixdevia.montagaty.models.ProductDetailsResponse

import co.ixdevia.montagaty.models.BaseResponse

class ProductDetailsResponse : BaseResponse() {
    var data: ProductDetailsModel? = null
}
