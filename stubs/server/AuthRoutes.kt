/*
 * Part of the replacement of the shop's REST backend (for the tests and the launcher): sign in, sign
 * up of customers and stores, activation, forgotten password, delete account, profile, password and
 * store updates, a store's public profile; and the user object every answer carries.
 * An account not yet activated answers with data.username null and the code as top-level "code"
 * (there is no SMS here; ShopServer.codes also keeps the last code sent to each mobile).
 */
package shopserver

import com.google.gson.JsonParser

/**
 * Null when no city has this id, as with a cityId of 0.
 */
internal fun ShopServer.cityJson(id: Int, lang: String) =
    cities.firstOrNull { it.id == id }?.let { mapOf("id" to it.id, "name" to it.name(lang), "country_id" to it.parent) }

/**
 * The mean of the non-null rates on this user's store orders, rounded to one decimal. For example,
 * rates 4, 4 and 5 give 4.333…, and round(43.33) / 10.0 gives 4.3. With no rated orders the value
 * is 0.0.
 */
internal fun ShopServer.rateAvg(u: User) =
    orders.mapNotNull { o -> o.rate.takeIf { o.providerId == u.id } }.takeIf { it.isNotEmpty() }?.let { Math.round(it.average() * 10) / 10.0 } ?: 0.0

/** The user object; the user's own (self) also carries its token and wallet. */
internal fun ShopServer.userJson(u: User, lang: String, self: Boolean = false, token: String = u.token): MutableMap<String, Any?> = linkedMapOf(
    "id" to u.id, "username" to u.username, "type" to u.type, "mobile" to u.mobile, "email" to u.email,
    "active" to if (u.active) "1" else "0", "profile_image" to u.image, "lang" to u.lang, "lat" to u.lat, "lng" to u.lng,
    "city" to cityJson(u.cityId, lang), "rate_avg" to rateAvg(u), "store_name" to u.storeName, "delivery_price" to u.deliveryPrice,
    "minimum_charge" to 0.0, "availability" to "available", "number_civil_registry" to u.civilRegistry
).apply { if (self) { put("token", token); put("wallet", u.wallet) } }

/** A store: the user object plus its categories (ids are category_provider ids) and product count. */
internal fun ShopServer.providerJson(p: User, lang: String) = userJson(p, lang).apply {
    put("categories", categoriesOf(p.id, lang))
    // Counts every product whose providerId is this store.
    put("product_count", products.count { it.providerId == p.id })
}

/** The category ids of a "categories" parameter: a JSON array of {id,...} objects or ids, or a comma list. */
internal fun categoryIds(text: String): List<Int> = try {
    // "[{\"id\":3},5]" gives [3, 5]. Text that is not a JSON array, such as "3" or "3,5", throws
    // and falls through to the comma split.
    JsonParser.parseString(text).asJsonArray.map { if (it.isJsonObject) it.asJsonObject["id"].asInt else it.asInt }
} catch (e: Exception) {
    // Blank and non-numeric parts are skipped: "3, 5,x" gives [3, 5], and an empty text gives [],
    // which setCategories rejects.
    text.split(',').mapNotNull { it.trim().toIntOrNull() }
}

/** Gives a store these categories, keeping the category_provider ids of those it keeps (products point at them). */
internal fun ShopServer.setCategories(u: User, ids: List<Int>) {
    // Unknown ids are dropped and duplicates removed. If none is left, it throws before anything
    // changes.
    val wanted = ids.filter { id -> categories.any { it.id == id } }.distinct()
    if (wanted.isEmpty()) throw ApiError(400, "Choose at least one category")
    // Example: the store has links to 1 and 2 and wants 2 and 3. The link to 1 is removed, the
    // link to 2 keeps its id, and a new link is made for 3.
    categoryProviders.removeAll { it.providerId == u.id && it.categoryId !in wanted }
    wanted.filter { c -> categoryProviders.none { it.providerId == u.id && it.categoryId == c } }
        .forEach { categoryProviders += CategoryProvider(nextId("category_provider"), u.id, it) }
}

internal fun ShopServer.authRoutes() {
    // Deleted accounts are ignored, so a deleted account's mobile can sign up again.
    fun Req.notTaken(mobile: String) {
        if (users.any { !it.deleted && it.mobile == mobile }) throw ApiError(400, "The mobile has already been taken")
    }
    fun Req.awaitingCode(u: User, message: String) = ok(message, userJson(u, lang, true).apply { put("username", null) }, "code" to u.code)
    // Every check and parse comes before `users += u`, so a failing request (taken mobile, bad
    // categories) adds no user.
    fun Req.register(type: String): Any {
        val mobile = str("mobile")
        notTaken(mobile)
        val u = User(nextId("user"), type, mobile, str("password"))
        u.username = str("username"); u.email = opt("email"); u.deviceId = opt("device_id"); u.lang = lang
        // Parsed as a double first, so "3.0" gives 3. A missing or unparsable value gives 0, which
        // cityJson turns into null.
        u.cityId = opt("city_id")?.toDoubleOrNull()?.toInt() ?: 0
        opt("lat")?.let { u.lat = it }
        opt("lng")?.let { u.lng = it }
        if (type == "provider") {
            u.storeName = str("store_name"); u.deliveryPrice = num("delivery_price"); u.civilRegistry = opt("number_civil_registry")
            setCategories(u, categoryIds(str("categories")))
        }
        file("avatar")?.let { u.image = store(it) }
        u.code = newCode()
        // The code is kept both on the user, where activation checks it, and in codes under the
        // mobile.
        codes[mobile] = u.code!!
        users += u
        return awaitingCode(u, "The activation code was sent to your mobile")
    }

    route("POST", "auth/provider/login") {
        val u = users.firstOrNull { !it.deleted && it.mobile == str("mobile") }
        if (u == null || u.password != str("password")) throw ApiError(401, "The mobile or the password is wrong")
        // The old device id stays when none is sent.
        u.deviceId = opt("device_id") ?: u.deviceId
        u.lang = lang
        // An account that is not active gets the same answer as a sign-up, with its existing code;
        // no new code is made.
        if (u.active) ok("Welcome", userJson(u, lang, true)) else awaitingCode(u, "Activate your account with the code sent to your mobile")
    }
    route("POST", "auth/user/register") { register("user") }
    route("POST", "auth/provider/register") { register("provider") }
    // The same route serves both sides. An account that is already active passes without a code
    // check, and its code is cleared either way.
    for (side in listOf("user", "provider")) route("POST", "auth/$side/active") {
        val u = user
        if (!u.active && str("code") != u.code) throw ApiError(400, "The activation code is wrong")
        u.active = true
        u.code = null
        ok("Your account is active", userJson(u, lang, true))
    }
    route("POST", "auth/provider/password/forgot") {
        val u = users.firstOrNull { !it.deleted && it.mobile == str("mobile") } ?: throw ApiError(404, "No account has this mobile")
        // The answer carries the reset token in place of the login token. Setting resetVerified to
        // false voids any earlier confirmation.
        u.resetCode = newCode(); u.resetToken = newToken(); u.resetVerified = false
        codes[u.mobile] = u.resetCode!!
        ok("A code was sent to your mobile", userJson(u, lang, true, u.resetToken!!), "code" to u.resetCode)
    }
    route("POST", "auth/provider/password/confirm_code") {
        val u = resetting
        // Once a change has cleared resetCode, every code is refused until forgot is called again.
        if (u.resetCode == null || str("code") != u.resetCode) throw ApiError(400, "The code is wrong")
        u.resetVerified = true
        ok("The code is confirmed", userJson(u, lang, true, u.resetToken ?: u.token))
    }
    route("POST", "auth/provider/password/change") {
        val u = resetting
        if (!u.resetVerified) throw ApiError(403, "Confirm the code sent to your mobile first")
        u.password = str("new_password")
        // Clears the reset state, so the reset token cannot be used for a second change.
        u.resetCode = null; u.resetToken = null; u.resetVerified = false
        ok("Your password is changed", userJson(u, lang, true))
    }
    // Marks the account deleted and gives it a new token. It removes the account's products and
    // category links, plus cart lines that are the user's own or that point at a product now gone,
    // which includes other users' lines for this store's products. Orders are left as they are.
    route("POST", "auth/user/deleteAccount") {
        val u = self("user_id")
        u.deleted = true
        u.token = newToken()
        products.removeAll { it.providerId == u.id }
        categoryProviders.removeAll { it.providerId == u.id }
        cart.removeAll { line -> line.userId == u.id || products.none { it.id == line.productId } }
        ok("Your account is deleted")
    }
    for (side in listOf("user", "provider")) {
        // Chooses customer or provider by the route's side at call time.
        fun Req.owner() = if (side == "user") customer else provider
        route("POST", "$side/profile/update") {
            val u = owner()
            // Sending the account's current mobile skips the taken check.
            opt("mobile")?.takeIf { it != u.mobile }?.let { notTaken(it); u.mobile = it }
            opt("username")?.let { u.username = it }
            opt("email")?.let { u.email = it }
            // A city id of 0, or one that cannot be parsed, leaves the city unchanged.
            opt("city_id")?.toDoubleOrNull()?.toInt()?.takeIf { it != 0 }?.let { u.cityId = it }
            val lat = opt("lat")?.toDoubleOrNull() ?: 0.0
            val lng = opt("lng")?.toDoubleOrNull() ?: 0.0
            if (lat != 0.0 || lng != 0.0) { u.lat = str("lat"); u.lng = str("lng") }   // "0.0" when the map picker did not run
            file("avatar")?.let { u.image = store(it) }
            ok("Your profile is updated", userJson(u, lang, true))
        }
        route("POST", "$side/password/update") {
            val u = owner()
            // The old password is checked before the confirmation.
            if (str("old_password") != u.password) throw ApiError(400, "The old password is wrong")
            if (str("password") != str("password_confirmation")) throw ApiError(400, "The password confirmation does not match")
            u.password = str("password")
            ok("Your password is updated", userJson(u, lang, true))
        }
    }
    route("POST", "provider/profile/store/update") {
        val u = provider
        opt("store_name")?.let { u.storeName = it }
        // opt checks that the field was sent; num then reads it as a number.
        opt("delivery_price")?.let { u.deliveryPrice = num("delivery_price") }
        opt("categories")?.let { setCategories(u, categoryIds(it)) }   // left out when none is ticked: unchanged
        file("avatar")?.let { u.image = store(it) }
        ok("Your store is updated", userJson(u, lang, true))
    }
    route("GET", "provider/{id}/show") {
        // Deleted accounts and accounts that are not stores give 404.
        val p = users.firstOrNull { it.id == id() && it.type == "provider" && !it.deleted } ?: throw ApiError(404, "No such store")
        // Adds the wallet on top of providerJson, which built the user object without self and so
        // without a token or wallet.
        ok("Store", providerJson(p, lang).apply { put("wallet", p.wallet) })
    }
}
