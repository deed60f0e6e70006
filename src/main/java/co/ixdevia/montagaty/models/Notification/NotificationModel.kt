/*
 * Notification record whose fields default to 0 or an empty string.
 */
package co.ixdevia.montagaty.models.Notification

class NotificationModel {
    var id: Int = 0
    var key_id: Int = 0
    var key: String = ""
    var is_seen: String = ""
    var body: String = ""
    var time: String = ""
}
