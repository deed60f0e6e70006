/*
 * Part of the replacement of the shop's REST backend (for the tests and the launcher): reference data
 * (countries, cities, categories, slider, pages, bank accounts), the catalogue (stores of a category,
 * store categories and products, a store's own products, add/update/delete products, their images and
 * discounts), the customer's cart, and orders with their status flow:
 * client_waiting -> provider_accepted | provider_rejected -> delegate_on_the_way | provider_assigned_to_driver
 * -> client_received_the_order | client_finished_the_rate.
 */
package shopserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser

private val CURRENT = listOf("provider_accepted", "delegate_on_the_way", "provider_assigned_to_driver")

/** A store's categories; their ids are category_provider ids (products and their lists point at them). */
internal fun ShopServer.categoriesOf(providerId: Int, lang: String) = categoryProviders.filter { it.providerId == providerId }.map { cp ->
    val c = categories.first { it.id == cp.categoryId }
    mapOf("id" to cp.id, "category_id" to c.id, "name" to c.name(lang), "image" to c.image)
}

/** A product, list row and details in one: images in three sizes (the same file), additions with count 0. */
internal fun ShopServer.productJson(p: Product): Map<String, Any?> {
    val category = categories.firstOrNull { c -> categoryProviders.any { it.id == p.categoryProviderId && it.categoryId == c.id } }
    return linkedMapOf("id" to p.id, "provider_id" to p.providerId, "category_provider_id" to p.categoryProviderId,
        "category_name_ar" to category?.ar, "category_name_en" to category?.en, "name" to p.name, "description" to p.description,
        "price" to p.price, "image" to p.images.firstOrNull()?.url, "has_offer" to if (p.offerPrice != null) "yes" else "no",
        "offer_price" to p.offerPrice, "offer_percentage" to p.offerPrice?.let { Math.round((p.price - it) / p.price * 100).toInt() },
        "images" to p.images.map { mapOf("id" to it.id, "image100" to it.url, "image300" to it.url, "image600" to it.url) },
        "additions" to p.additions.map { mapOf("id" to it.id, "name" to it.name, "price" to it.price, "count" to 0) })
}

/** A cart line or an ordered product. */
internal fun itemJson(i: OrderItem) = linkedMapOf("id" to i.id, "product_id" to i.productId, "name" to i.name, "image" to i.image,
    "count" to i.count, "price" to i.price, "total_price" to i.total,
    "additions" to i.additions.map { mapOf("id" to it.id, "name" to it.name, "price" to it.price, "count" to it.count) })

internal fun ShopServer.item(line: CartLine, id: Int = line.id) = products.first { it.id == line.productId }.let { p ->
    OrderItem(id, p.id, p.name, p.images.firstOrNull()?.url, line.count, p.unitPrice, line.additions)
}

/** An order in every shape the two sides read: list rows, details, the make-order and change-payment answers. */
internal fun ShopServer.orderJson(o: Order, lang: String): Map<String, Any?> {
    val c = users.first { it.id == o.userId }
    val p = users.first { it.id == o.providerId }
    return linkedMapOf("id" to o.id, "user_id" to o.userId, "provider_id" to o.providerId, "driver_id" to o.driverId,
        "order_status" to o.status, "is_paid" to if (o.paid) "1" else "0", "payment_type" to o.paymentType,
        "order_price" to o.orderPrice, "delegate_price" to o.delegatePrice, "price" to o.orderPrice + o.delegatePrice,
        "app_precentage_from_provider" to o.commission, "lat" to o.lat, "lng" to o.lng, "rate" to o.rate,
        "product_count" to o.items.sumOf { it.count }, "created_at" to o.createdAt, "updated_at" to o.updatedAt, "created_time" to o.createdAt,
        "username" to c.username, "user_profile_image" to c.image, "city" to cityJson(c.cityId, lang),
        "store_name" to p.storeName, "provider_profile_image" to p.image,
        "user_data" to userJson(c, lang), "provider_data" to providerJson(p, lang),
        "user_location" to mapOf("lat" to o.lat, "lng" to o.lng), "provider_location" to mapOf("lat" to p.lat, "lng" to p.lng),
        "products_order" to o.items.map { itemJson(it) })
}

private fun jsonArray(text: String, name: String) = try {
    JsonParser.parseString(text).asJsonArray.map { it.asJsonObject }
} catch (e: Exception) {
    throw ApiError(400, "The $name field must be a JSON array")
}

private fun JsonObject.field(name: String) = get(name)?.takeIf { !it.isJsonNull }

internal fun ShopServer.shopRoutes() {
    fun Req.ownCategory(u: User) = categoryProviders.firstOrNull { it.id == int("category_provider_id") && it.providerId == u.id }
        ?: throw ApiError(400, "Choose one of your store's categories")
    fun Req.ownProduct(u: User, id: Int) = (products.firstOrNull { it.id == id } ?: throw ApiError(404, "No such product"))
        .also { if (it.providerId != u.id) throw ApiError(403, "Not your product") }
    fun Req.addImages(p: Product) = files.forEach { p.images += Image(nextId("image"), store(it.second)) }   // images[0], images[1], ...
    /** Upserts the additions [{id (0 = new), name, price}]; those left out are removed. */
    fun Req.setAdditions(p: Product) {
        val list = jsonArray(opt("additions") ?: return, "additions").map { o ->
            val name = o.field("name")?.asString?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "An addition needs a name")
            val price = o.field("price")?.asString?.toDoubleOrNull() ?: throw ApiError(400, "An addition needs a price")
            p.additions.firstOrNull { it.id == o.field("id")?.asInt }?.apply { this.name = name; this.price = price }
                ?: Addition(nextId("addition"), name, price)
        }
        p.additions.clear()
        p.additions += list
    }
    fun Req.order(u: User, owner: (Order) -> Int, id: Int = id()) = (orders.firstOrNull { it.id == id } ?: throw ApiError(404, "No such order"))
        .also { if (owner(it) != u.id) throw ApiError(403, "Not your order") }
    fun Order.move(from: List<String>, to: String) {
        if (status !in from) throw ApiError(400, "The order is $status: it can't be changed so")
        status = to
        updatedAt = now()
    }
    fun Req.payment(value: String) = value.also { if (it != "cash" && it != "credit") throw ApiError(400, "The payment type must be cash or credit") }
    fun Req.orderList(filter: (Order) -> Boolean) = ok("Orders", orders.filter(filter).reversed().map { orderJson(it, lang) })

    // reference data
    route("GET", "countries") { ok("Countries", countries.map { mapOf("id" to it.id, "name" to it.name(lang)) }) }
    route("GET", "countries/{id}/cities") {
        val country = countries.firstOrNull { it.id == id() } ?: throw ApiError(404, "No such country")
        ok("Cities", cities.filter { it.parent == country.id }.map { mapOf("id" to it.id, "name" to it.name(lang), "country_id" to it.parent) })
    }
    route("GET", "categories") { ok("Categories", categories.map { mapOf("id" to it.id, "name" to it.name(lang), "image" to it.image) }) }
    route("GET", "slider") { ok("Slider", slider.mapIndexed { i, image -> mapOf("id" to i + 1, "image" to image) }) }
    route("GET", "settings/{page}") { ok("Page", (pages[vars["page"]] ?: throw ApiError(404, "No such page")).name(lang)) }
    route("GET", "bank_accounts") { ok("Bank accounts", bankAccounts) }

    // catalogue
    route("GET", "categories/{cat_id}/providers") {
        val category = categories.firstOrNull { it.id == id("cat_id") } ?: throw ApiError(404, "No such category")
        val lat = opt("lat")?.toDoubleOrNull() ?: 0.0
        val lng = opt("lng")?.toDoubleOrNull() ?: 0.0
        val stores = users.filter { u ->
            u.type == "provider" && u.active && !u.deleted && categoryProviders.any { it.providerId == u.id && it.categoryId == category.id }
        }.map { p ->
            val km = if (lat == 0.0 && lng == 0.0) null
                else Math.round(distance(lat, lng, p.lat.toDoubleOrNull() ?: 0.0, p.lng.toDoubleOrNull() ?: 0.0) * 100) / 100.0
            providerJson(p, lang).apply { put("distance", km) }
        }
        ok("Stores", stores.sortedBy { it["distance"] as Double? ?: 0.0 })
    }
    route("GET", "provider/{id}/categories") { ok("Categories", categoriesOf(id(), lang)) }
    route("GET", "provider/category_provider/{id}/product") {
        val cp = categoryProviders.firstOrNull { it.id == id() } ?: throw ApiError(404, "No such category")
        ok("Products", products.filter { it.categoryProviderId == cp.id }.map { productJson(it) })
    }
    route("GET", "provider/product/{id}") { ok("Product", productJson(products.firstOrNull { it.id == id() } ?: throw ApiError(404, "No such product"))) }
    route("GET", "provider/{id}/my_products") {
        val u = provider
        if (id() != u.id) throw ApiError(403, "Not your store")
        ok("Products", products.filter { it.providerId == u.id }.map { productJson(it) })
    }
    route("POST", "provider/product/add") {
        val u = provider
        val p = Product(nextId("product"), u.id, ownCategory(u).id, str("name"), positive("price"), str("description"))
        setAdditions(p)
        addImages(p)
        products += p
        ok("The product is added", productJson(p))
    }
    route("POST", "provider/product/{id}") {   // the multipart POST and the plain PUT
        val u = provider
        val p = ownProduct(u, id())
        opt("category_provider_id")?.let { p.categoryProviderId = ownCategory(u).id }
        opt("name")?.let { p.name = it }
        opt("price")?.let { p.price = positive("price") }
        opt("description")?.let { p.description = it }
        setAdditions(p)
        addImages(p)
        if ((p.offerPrice ?: 0.0) >= p.price) p.offerPrice = null
        ok("The product is updated", productJson(p))
    }
    route("POST", "provider/product/image/{id}/delete") {
        val u = provider
        val p = products.firstOrNull { p -> p.images.any { it.id == id() } } ?: throw ApiError(404, "No such image")
        ownProduct(u, p.id).images.removeAll { it.id == id() }
        ok("The image is deleted", productJson(p))
    }
    route("DELETE", "provider/product/{id}/delete") {
        val p = ownProduct(provider, id())
        products -= p
        cart.removeAll { it.productId == p.id }
        ok("The product is deleted")
    }
    route("POST", "provider/product/{id}/discount/update") {
        val p = ownProduct(provider, id())
        val offer = positive("offer_price")
        if (offer >= p.price) throw ApiError(400, "The offer price must be less than the price")
        p.offerPrice = offer
        ok("The discount is added", productJson(p))
    }
    route("DELETE", "provider/product/{id}/discount/delete") {
        val p = ownProduct(provider, id())
        p.offerPrice = null
        ok("The discount is deleted", productJson(p))
    }

    // cart: one store at a time
    route("POST", "user/cart/add") {
        val u = customer
        val p = products.firstOrNull { it.id == int("product_id") } ?: throw ApiError(404, "No such product")
        val count = int("count")
        if (count < 1) throw ApiError(400, "The count must be 1 or more")
        if (cart.any { line -> line.userId == u.id && products.first { it.id == line.productId }.providerId != p.providerId })
            throw ApiError(400, "Your cart holds another store's products: order them or empty it first")
        val chosen = opt("additions")?.let { jsonArray(it, "additions") }.orEmpty().mapNotNull { o ->
            val a = p.additions.firstOrNull { it.id == o.field("id")?.asInt } ?: throw ApiError(400, "No such addition for this product")
            val n = o.field("count")?.asInt ?: 1
            if (n > 0) Chosen(a.id, a.name, a.price, n) else null
        }
        val line = CartLine(nextId("cart"), u.id, p.id, count, chosen)
        cart += line
        ok("Added to your cart", itemJson(item(line)))
    }
    route("GET", "user/cart/show") {
        val u = customer
        val lines = cart.filter { it.userId == u.id }
        val store = lines.firstOrNull()?.let { line -> users.first { it.id == products.first { p -> p.id == line.productId }.providerId } }
        ok("Cart", lines.map { itemJson(item(it)) }, "provider_data" to store?.let { providerJson(it, lang) })
    }
    route("DELETE", "user/cart/{id}/delete") {
        val u = customer
        if (!cart.removeIf { it.id == id() && it.userId == u.id }) throw ApiError(404, "No such item in your cart")
        ok("Removed from your cart")
    }

    // orders
    route("POST", "user/order/create") {
        val u = customer
        val lines = cart.filter { it.userId == u.id }
        if (lines.isEmpty()) throw ApiError(400, "Your cart is empty")
        val payment = payment(opt("payment_type") ?: "cash")
        val store = users.first { it.id == products.first { p -> p.id == lines[0].productId }.providerId }
        val here = (opt("lat")?.toDoubleOrNull() ?: 0.0) != 0.0 || (opt("lng")?.toDoubleOrNull() ?: 0.0) != 0.0
        val o = Order(nextId("order"), u.id, store.id, lines.map { item(it, nextId("order_item")) }, store.deliveryPrice, payment,
            if (here) str("lat") else u.lat, if (here) str("lng") else u.lng, APP_PERCENTAGE, now())
        orders += o
        cart.removeAll(lines)
        notify(store.id, "new_order", o.id, "A new order #${o.id} from ${u.username}")
        ok("Your order is sent", orderJson(o, lang))
    }
    route("POST", "user/order/{id}/{payment}/changeOrderStatus") {
        val o = order(customer, { it.userId })
        if (o.paid) throw ApiError(400, "The order is paid already")
        if (o.status != "client_waiting" && o.status !in CURRENT) throw ApiError(400, "The order is ${o.status}")
        o.paymentType = payment(vars["payment"]!!)
        ok("The payment type is changed", orderJson(o, lang))
    }
    route("GET", "user/order/all") { val u = customer; orderList { it.userId == u.id } }
    route("GET", "user/order/{id}/details") { ok("Order", orderJson(order(customer, { it.userId }), lang)) }
    route("POST", "user/order/{id}/received") {
        val o = order(customer, { it.userId })
        val rate = opt("rate")?.let { num("rate") }
        if (rate != null && rate !in 0.0..5.0) throw ApiError(400, "The rate must be from 0 to 5")
        val received = o.status == "client_received_the_order"
        o.move(CURRENT + "client_received_the_order", if (rate == null) "client_received_the_order" else "client_finished_the_rate")
        o.rate = rate
        if (!received) settle(o)
        ok("Thank you", orderJson(o, lang))
    }
    route("GET", "provider/order/new") { val u = provider; orderList { it.providerId == u.id && it.status == "client_waiting" } }
    route("GET", "provider/order/current") { val u = provider; orderList { it.providerId == u.id && it.status in CURRENT } }
    route("GET", "provider/order/{id}/details") { ok("Order", orderJson(order(provider, { it.providerId }), lang)) }
    for ((action, change) in listOf(
        "accept" to Triple(listOf("client_waiting"), "provider_accepted", "accept_order"),
        "reject" to Triple(listOf("client_waiting"), "provider_rejected", "reject_order"),
        "on_the_way" to Triple(listOf("provider_accepted", "provider_assigned_to_driver"), "delegate_on_the_way", "finished_processing_order")
    )) route("POST", "provider/order/{id}/$action") {
        val o = order(provider, { it.providerId })
        o.move(change.first, change.second)
        notify(o.userId, change.third, o.id, "Your order #${o.id}: ${change.second.replace('_', ' ')}")
        ok("The order is changed", orderJson(o, lang))
    }
    route("PUT", "provider/order/{orderid}/assigned_to_driver/{repid}") {
        val o = order(provider, { it.providerId }, id("orderid"))
        val rep = reps.firstOrNull { it.id == id("repid") && it.providerId == o.providerId } ?: throw ApiError(404, "No such representative")
        o.move(CURRENT, "provider_assigned_to_driver")
        o.driverId = rep.id
        notify(o.userId, "finished_processing_order", o.id, "Your order #${o.id} is with the delivery representative")
        ok("The order is assigned to ${rep.username}", orderJson(o, lang))
    }
}
