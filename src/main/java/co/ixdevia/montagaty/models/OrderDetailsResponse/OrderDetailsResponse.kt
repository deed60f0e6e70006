/*
 * Order details reply: BaseResponse fields plus one nullable OrderDetailsModel.
 */
package co.ixdevia.montagaty.models.OrderDetailsResponse

import co.ixdevia.montagaty.models.BaseResponse

class OrderDetailsResponse : BaseResponse() {
    var data: OrderDetailsModel? = null
}
