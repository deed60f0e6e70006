/*
 * Part of the replacement of the shop's REST backend (for the tests and the launcher): the chat of
 * an order between its customer and its store (text, image, location), notifications (made by the
 * events that make them: new order, accepted, rejected, on the way, new chat message), and the
 * contact-us messages.
 */
package shopserver

import com.google.gson.JsonParser

internal fun ShopServer.notify(userId: Int, key: String, keyId: Int, body: String) {
    notifications += Notification(nextId("notification"), userId, key, keyId, body, now())
}

internal fun ShopServer.chatRoutes() {
    fun Req.chatOrder(id: Int): Pair<User, Order> {
        val u = user
        val o = orders.firstOrNull { it.id == id } ?: throw ApiError(404, "No such order")
        if (u.id != o.userId && u.id != o.providerId) throw ApiError(403, "Not your order")
        return u to o
    }
    /** message_position is seen from the one who asks: "current" for their own messages. */
    fun Req.messageJson(m: Message, viewer: User) = linkedMapOf("id" to m.id, "conversation_id" to m.orderId, "message" to m.text,
        "message_type" to m.type, "message_position" to if (m.senderId == viewer.id) "current" else "other", "created_at" to m.createdAt,
        "sender_data" to userJson(users.first { it.id == m.senderId }, lang))

    route("GET", "order/{id}/chat") {
        val (u, o) = chatOrder(id())
        ok("Messages", messages.filter { it.orderId == o.id }.reversed().map { messageJson(it, u) })
    }
    route("POST", "order/chat/send") {
        val (u, o) = chatOrder(int("order_id"))
        val type = str("message_type")
        val text = when (type) {
            "text" -> str("message")
            "location" -> str("message").also {   // {"lat":..,"lng":..}
                val at = runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull()
                if (at?.get("lat")?.isJsonPrimitive != true || at.get("lng")?.isJsonPrimitive != true) throw ApiError(400, "The location must be {\"lat\":..,\"lng\":..}")
            }
            "image" -> store(file("message") ?: throw ApiError(400, "The message image is required"))
            else -> throw ApiError(400, "The message type must be text, image or location")
        }
        val m = Message(nextId("message"), o.id, u.id, type, text, now())
        messages += m
        notify(if (u.id == o.userId) o.providerId else o.userId, "new_chat_message", o.id, if (type == "text") text else "A new $type message")
        ok("The message is sent", messageJson(m, u))
    }
    route("GET", "notifications") {
        val u = user
        val mine = notifications.filter { it.userId == u.id }.reversed()
        val data = mine.map {
            mapOf("id" to it.id, "key_id" to it.keyId, "key" to it.key, "is_seen" to if (it.seen) "seen" else "unseen", "body" to it.body, "time" to it.time)
        }
        mine.forEach { it.seen = true }
        ok("Notifications", data)
    }
    route("DELETE", "notifications/{id}/delete") {
        val u = user
        if (!notifications.removeIf { it.id == id() && it.userId == u.id }) throw ApiError(404, "No such notification")
        ok("The notification is deleted")
    }
    route("POST", "contact") {
        contacts += mapOf("user_id" to runCatching { user.id }.getOrNull(), "name" to str("name"), "mobile" to str("mobile"),
            "title" to str("title"), "message" to str("message"), "created_at" to now())
        ok("Your message is sent, thank you")
    }
}
