/*
 * Extends BaseResponse with notifications; the list starts empty rather than null.
 */
package co.ixdevia.montagatyprovider.models.Notification

import co.ixdevia.montagatyprovider.models.BaseResponse

class NotificationsResponse : BaseResponse() {

    var data: ArrayList<NotificationModel> = arrayListOf()
}
