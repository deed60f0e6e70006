/*
 * A small working replacement of the shop's REST backend and of the geocode web call, for the tests
 * and the launcher (the real backend can't be had here). Test scope only.
 *
 * This file: the HTTP server (the JDK's com.sun.net.httpserver on 127.0.0.1), request parsing (query
 * string, url-encoded form, multipart also when it comes labelled x-www-form-urlencoded, JSON body;
 * all merged into one parameter bag), routing, the {"status","message","data"} envelope, uploaded
 * files served back under /files/, and the one in-memory state that both API roots share: customers
 * and providers call the same routes under /api/ (no path means two things to the two sides).
 * Routes by area: AuthRoutes.kt, ShopRoutes.kt (catalogue, cart, orders), ChatRoutes.kt (chat,
 * notifications, contact), WalletRoutes.kt (wallet, payments, representatives); starting data and the
 * geocode places in ShopData.kt; the test entry point in TestServer.kt.
 */
package shopserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.HttpUrl
import okhttp3.MultipartReader
import okio.Buffer
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.concurrent.Executors

/** An error answered as a non-2xx status with {"status":"false","message":...}. */
class ApiError(val status: Int, message: String) : Exception(message)

class Upload(val fileName: String, val type: String, val bytes: ByteArray)

class User(val id: Int, val type: String, var mobile: String, var password: String) {
    var username: String? = null
    var email: String? = null
    var active = false
    var deleted = false
    var code: String? = null          // activation code not yet used
    var token = newToken()
    var resetToken: String? = null    // from forgot password, good for confirm_code and change only
    var resetCode: String? = null
    var resetVerified = false
    var image: String? = null
    var lang = "ar"
    var lat = "0.0"
    var lng = "0.0"
    var cityId = 0
    var deviceId: String? = null
    var storeName: String? = null
    var deliveryPrice = 0.0
    var civilRegistry: String? = null
    var wallet = 0.0
}

class Named(val id: Int, val en: String, val ar: String, val image: String? = null, val parent: Int = 0) {
    fun name(lang: String) = if (lang == "ar") ar else en
}

class CategoryProvider(val id: Int, val providerId: Int, val categoryId: Int)
class Addition(val id: Int, var name: String, var price: Double)
class Image(val id: Int, val url: String)

class Product(val id: Int, val providerId: Int, var categoryProviderId: Int, var name: String, var price: Double, var description: String) {
    var offerPrice: Double? = null
    val images = ArrayList<Image>()
    val additions = ArrayList<Addition>()
    val unitPrice get() = offerPrice ?: price
}

class Chosen(val id: Int, val name: String, val price: Double, val count: Int)
class CartLine(val id: Int, val userId: Int, val productId: Int, val count: Int, val additions: List<Chosen>)
class OrderItem(val id: Int, val productId: Int, val name: String, val image: String?, val count: Int, val price: Double, val additions: List<Chosen>) {
    val total get() = count * price + additions.sumOf { it.price * it.count }
}

class Order(val id: Int, val userId: Int, val providerId: Int, val items: List<OrderItem>, val delegatePrice: Double, var paymentType: String,
            val lat: String, val lng: String, val commission: Int, val createdAt: String) {
    var status = "client_waiting"
    var paid = false
    var driverId = 0
    var rate: Double? = null
    var updatedAt = createdAt
    val orderPrice get() = items.sumOf { it.total }
}

class Message(val id: Int, val orderId: Int, val senderId: Int, val type: String, val text: String, val createdAt: String)
class Notification(val id: Int, val userId: Int, val key: String, val keyId: Int, val body: String, val time: String, var seen: Boolean = false)
class Transaction(val id: Int, val userId: Int, val amount: Double, val type: String, val messageEn: String, val messageAr: String, val createdAt: String)
class Withdraw(val id: Int, val providerId: Int, val amount: Double, val createdAt: String, var status: String = "pending")
class Rep(val id: Int, val providerId: Int, var username: String, var mobile: String, var avatar: String?, val createdAt: String, var updatedAt: String = createdAt)
class Checkout(val id: String, val userId: Int, val orderId: Int, val amount: Double, val brand: String) {
    var paid = false     // only a test's own call (ShopServer.markPaid) sets it: there is no payment provider here
    var applied = false  // its effect (order paid, or balance added) is done
}

fun newToken() = (1..40).map { "abcdefghijklmnopqrstuvwxyz0123456789"[random.nextInt(36)] }.joinToString("")
fun newCode() = (1000 + random.nextInt(9000)).toString()
fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
private val random = Random()

fun ok(message: String, data: Any? = null, vararg extra: Pair<String, Any?>): Map<String, Any?> =
    linkedMapOf("status" to "true", "message" to message, "data" to data).apply { putAll(extra) }

/** One request: path variables, the merged parameters, uploaded file parts, and who sends it. */
class Req(private val shop: ShopServer, val vars: Map<String, String>, val params: Map<String, String>,
          val files: List<Pair<String, Upload>>, private val authorization: String?, val lang: String) {
    fun opt(name: String) = params[name]?.takeIf { it.isNotBlank() }
    fun str(name: String) = opt(name) ?: throw ApiError(400, "The $name field is required")
    fun num(name: String) = str(name).toDoubleOrNull() ?: throw ApiError(400, "The $name field must be a number")
    fun int(name: String) = num(name).toInt()
    fun positive(name: String) = num(name).also { if (it <= 0) throw ApiError(400, "The $name must be more than 0") }
    fun id(name: String = "id") = vars[name]?.toIntOrNull() ?: throw ApiError(404, "Not found")
    fun file(name: String) = files.firstOrNull { it.first == name }?.second
    private val token get() = authorization?.removePrefix("Bearer")?.trim()
    val user: User get() = shop.users.firstOrNull { !it.deleted && it.token == token } ?: throw ApiError(401, "Unauthenticated")
    val provider: User get() = user.also { if (it.type != "provider") throw ApiError(403, "Only a store can do this") }
    val customer: User get() = user.also { if (it.type != "user") throw ApiError(403, "Only a customer can do this") }
    /** The user of a forgot-password token (or of a normal token). */
    val resetting: User get() = shop.users.firstOrNull { !it.deleted && token != null && (it.resetToken == token || it.token == token) }
        ?: throw ApiError(401, "Unauthenticated")
    /** A body field naming the caller (user_id, provider_id) must be the caller. */
    fun self(name: String) = user.also { u -> opt(name)?.let { if (it.toDoubleOrNull()?.toInt() != u.id) throw ApiError(403, "Not allowed") } }
}

private class Route(val method: String, val parts: List<String>, val handle: Req.() -> Any)

class ShopServer(port: Int = 0) {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url = "http://127.0.0.1:${http.address.port}/"
    private val routes = ArrayList<Route>()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val ids = HashMap<String, Int>()
    private val uploads = HashMap<String, Upload>()

    val users = ArrayList<User>()
    val countries = ArrayList<Named>()
    val cities = ArrayList<Named>()
    val categories = ArrayList<Named>()
    val categoryProviders = ArrayList<CategoryProvider>()
    val slider = ArrayList<String>()
    val pages = HashMap<String, Named>()
    val bankAccounts = ArrayList<Map<String, Any?>>()
    val products = ArrayList<Product>()
    val cart = ArrayList<CartLine>()
    val orders = ArrayList<Order>()
    val messages = ArrayList<Message>()
    val notifications = ArrayList<Notification>()
    val contacts = ArrayList<Map<String, Any?>>()
    val transfers = ArrayList<Map<String, Any?>>()
    val transactions = ArrayList<Transaction>()
    val withdraws = ArrayList<Withdraw>()
    val reps = ArrayList<Rep>()
    val checkouts = ArrayList<Checkout>()
    /** The last activation or reset code sent to each mobile (there is no SMS here). */
    val codes = HashMap<String, String>()

    init {
        authRoutes(); shopRoutes(); chatRoutes(); walletRoutes(); geocodeRoutes()
        http.createContext("/") { ex -> synchronized(this) { serve(ex) } }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "shop-server").apply { isDaemon = true } }
        reset()
        Thread(http::start).apply { isDaemon = true; start(); join() }   // a daemon dispatcher: the server ends with the JVM
    }

    fun nextId(kind: String) = ids.merge(kind, 1, Int::plus)!!

    /** Back to the starting data only. */
    @Synchronized fun reset() {
        listOf(users, countries, cities, categories, categoryProviders, slider, bankAccounts, products, cart, orders, messages,
            notifications, contacts, transfers, transactions, withdraws, reps, checkouts).forEach { it.clear() }
        listOf(pages, codes, ids, uploads).forEach { it.clear() }
        seed()
    }

    /** Registers a route; shop API paths live under api/, the geocode one under maps/api/. */
    internal fun route(method: String, path: String, handle: Req.() -> Any) {
        routes += Route(method, (if (path.startsWith("maps/")) path else "api/$path").split('/'), handle)
    }

    /** Keeps an uploaded file and gives the absolute URL it is served back at. */
    fun store(file: Upload): String {
        val name = "${nextId("file")}-${file.fileName.replace(Regex("[^A-Za-z0-9._-]"), "_")}"
        uploads[name] = file
        return "${url}files/$name"
    }

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/')
        val json = "application/json; charset=UTF-8"
        val (status, type, body) = try {
            if (path.startsWith("files/")) uploads[path.removePrefix("files/")]?.let { Triple(200, it.type, it.bytes) }
                ?: throw ApiError(404, "No such file")
            else Triple(200, json, gson.toJson(dispatch(ex, path)).toByteArray())
        } catch (e: Exception) {
            if (e !is ApiError) e.printStackTrace()
            Triple((e as? ApiError)?.status ?: 500, json, gson.toJson(mapOf("status" to "false", "message" to (e.message ?: "Server error"))).toByteArray())
        }
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun dispatch(ex: HttpExchange, path: String): Any {
        val parts = path.split('/')
        for (route in routes) {
            if (route.method != ex.requestMethod && !(route.method == "POST" && ex.requestMethod == "PUT")) continue
            if (route.parts.size != parts.size) continue
            val vars = HashMap<String, String>()
            if (!route.parts.indices.all { i ->
                    val p = route.parts[i]
                    if (p.startsWith("{")) { vars[p.trim('{', '}')] = parts[i]; true } else p == parts[i]
                }) continue
            val params = LinkedHashMap<String, String>()
            val files = ArrayList<Pair<String, Upload>>()
            ex.requestURI.rawQuery?.let { formInto(it, params) }
            readBody(ex, params, files)
            val lang = if (ex.requestHeaders.getFirst("lang") == "ar") "ar" else "en"
            return Req(this, vars, params, files, ex.requestHeaders.getFirst("Authorization"), lang).(route.handle)()
        }
        throw ApiError(404, "No route ${ex.requestMethod} /$path")
    }

    private fun formInto(encoded: String, params: MutableMap<String, String>) {
        val parsed = HttpUrl.Builder().scheme("http").host("form").encodedQuery(encoded).build()
        for (i in 0 until parsed.querySize) params[parsed.queryParameterName(i)] = parsed.queryParameterValue(i) ?: ""
    }

    private fun readBody(ex: HttpExchange, params: MutableMap<String, String>, files: MutableList<Pair<String, Upload>>) {
        val body = ex.requestBody.readBytes()
        if (body.isEmpty()) return
        val contentType = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val text = String(body, 0, minOf(body.size, 200), Charsets.ISO_8859_1)
        // a multipart body also when it comes labelled x-www-form-urlencoded: its first line is --boundary
        val boundary = Regex("boundary=\"?([^\";]+)").find(contentType)?.groupValues?.get(1)
            ?: text.takeIf { it.startsWith("--") && it.contains("\r\n") }?.substringBefore("\r\n")?.removePrefix("--")
        when {
            boundary != null -> MultipartReader(Buffer().write(body), boundary).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"].orEmpty()
                    val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                    val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                    val bytes = part.body.readByteArray()
                    if (fileName == null) params[name] = String(bytes, Charsets.UTF_8)
                    else files += name to Upload(fileName, part.headers["Content-Type"] ?: "application/octet-stream", bytes)
                }
            }
            contentType.startsWith("application/json") || text.trimStart().startsWith("{") ->
                JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject.entrySet().forEach { (k, v) ->
                    if (!v.isJsonNull) params[k] = if (v.isJsonPrimitive) v.asString else v.toString()
                }
            else -> formInto(String(body, Charsets.UTF_8), params)
        }
    }

    // ---- for tests: set up and read state through the server object (not reachable over HTTP) ----

    /** Marks a payment checkout paid, as the payment provider would; its status call then answers paid. */
    @Synchronized fun markPaid(checkoutId: String = checkouts.last().id) {
        (checkouts.firstOrNull { it.id == checkoutId } ?: throw IllegalArgumentException("no checkout $checkoutId")).paid = true
    }

    /** An activated account (type "user" or "provider"); a provider gets the given category ids. */
    @Synchronized fun addUser(type: String, mobile: String, password: String = "123456", username: String = "Test $mobile",
                              categoryIds: List<Int> = listOf(categories.first().id)): User =
        User(nextId("user"), type, mobile, password).also { u ->
            u.username = username; u.active = true; u.cityId = cities.first().id; u.lat = "24.7136"; u.lng = "46.6753"
            if (type == "provider") { u.storeName = "Store of $username"; u.deliveryPrice = 10.0; setCategories(u, categoryIds) }
            users += u
        }

    /** A product of a provider in one of its categories, with additions given as name to price. */
    @Synchronized fun addProduct(provider: User, categoryId: Int, name: String, price: Double, additions: Map<String, Double> = emptyMap()): Product {
        val cp = categoryProviders.first { it.providerId == provider.id && it.categoryId == categoryId }
        return Product(nextId("product"), provider.id, cp.id, name, price, "About $name").also { p ->
            additions.forEach { (n, v) -> p.additions += Addition(nextId("addition"), n, v) }
            products += p
        }
    }
}
