/*
 * Notifications reply, whose data list starts empty rather than null.
 */
package co.ixdevia.montagaty.models.Notification

import co.ixdevia.montagaty.models.BaseResponse

class NotificationsResponse: BaseResponse() {
    var data: ArrayList<NotificationModel> = ArrayList()
}
