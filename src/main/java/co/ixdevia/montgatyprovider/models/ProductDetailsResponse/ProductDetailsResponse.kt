/*
 * Extends BaseResponse with a nullable product payload that stays null until assigned.
 */
package co.ixdevia.montgatyprovider.models.ProductDetailsResponse

import co.ixdevia.montagatyprovider.models.BaseResponse

class ProductDetailsResponse : BaseResponse() {
    var data: ProductDetailsModel? = null
}
