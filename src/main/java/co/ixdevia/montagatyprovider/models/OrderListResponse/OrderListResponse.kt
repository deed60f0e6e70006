/*
 * Extends BaseResponse with a nullable list of OrderListModel items; a null data differs from an
 * empty list.
 */
package co.ixdevia.montagatyprovider.models.OrderListResponse

import co.ixdevia.montagatyprovider.models.BaseResponse

class OrderListResponse : BaseResponse() {
    var data: ArrayList<OrderListModel>? = null
}
