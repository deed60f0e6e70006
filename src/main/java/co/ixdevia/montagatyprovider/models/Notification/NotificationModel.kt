/*
 * Notification entry with non-null defaults: zero ids and empty strings.
 */
package co.ixdevia.montagatyprovider.models.Notification

class NotificationModel {

    var id: Int = 0
    var key_id: Int = 0
    var key: String = ""
    var is_seen: String = ""
    var body: String = ""
    var time: String = ""
}
