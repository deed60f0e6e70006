/*
 * Orders list reply: BaseResponse fields plus a nullable list of OrderModel.
 */
package co.ixdevia.montagaty.models.OrdersResponse

import co.ixdevia.montagaty.models.BaseResponse

class OrdersResponse : BaseResponse() {
    var data: ArrayList<OrderModel>? = null
}
