/*
 * Part of the replacement of the shop's REST backend (for the tests and the launcher): the starting
 * data (countries, cities, categories, pages, bank accounts, slider images; images are plain solid
 * PNGs made here), and the geocode call (Google's geocode/json with latlng) answered from a small
 * table of places: the nearest one's formatted address.
 */
package shopserver

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.math.cos
import kotlin.math.sqrt

/** The app's share of each order, in percent (app_precentage_from_provider). */
const val APP_PERCENTAGE = 10

private class Place(val lat: Double, val lng: Double, val address: String)

private val places = listOf(
    Place(24.7136, 46.6753, "King Fahd Road, Olaya, Riyadh 12211, Saudi Arabia"),
    Place(21.5433, 39.1728, "Tahlia Street, Al Andalus, Jeddah 23326, Saudi Arabia"),
    Place(26.4207, 50.0888, "King Saud Street, Dammam 32241, Saudi Arabia"),
    Place(21.3891, 39.8579, "Ibrahim Al Khalil Street, Makkah 24231, Saudi Arabia"),
    Place(30.0444, 31.2357, "Tahrir Square, Cairo Governorate, Egypt"),
    Place(31.2001, 29.9187, "Corniche Road, Alexandria Governorate, Egypt")
)

private fun png(color: Int): Upload {
    val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply { this.color = Color(color); fillRect(0, 0, 64, 64); dispose() }
    return Upload("image.png", "image/png", ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
}

internal fun ShopServer.seed() {
    fun named(list: MutableList<Named>, kind: String, en: String, ar: String, image: String? = null, parent: Int = 0) =
        Named(nextId(kind), en, ar, image, parent).also { list += it }
    val saudi = named(countries, "country", "Saudi Arabia", "السعودية")
    val egypt = named(countries, "country", "Egypt", "مصر")
    named(cities, "city", "Riyadh", "الرياض", parent = saudi.id)
    named(cities, "city", "Jeddah", "جدة", parent = saudi.id)
    named(cities, "city", "Dammam", "الدمام", parent = saudi.id)
    named(cities, "city", "Cairo", "القاهرة", parent = egypt.id)
    named(cities, "city", "Alexandria", "الإسكندرية", parent = egypt.id)
    named(categories, "category", "Sweets", "حلويات", store(png(0xE57373)))
    named(categories, "category", "Home food", "أكل بيتي", store(png(0x81C784)))
    named(categories, "category", "Handmade", "مشغولات يدوية", store(png(0x64B5F6)))
    named(categories, "category", "Perfumes", "عطور", store(png(0xBA68C8)))
    listOf(0xFFB74D, 0x4DB6AC, 0x7986CB).forEach { slider += store(png(it)) }
    pages["about"] = Named(1, "A shop of home stores: order sweets, food and handmade goods from the stores near you.",
        "متجر للأسر المنتجة: اطلب الحلويات والأكل البيتي والمشغولات اليدوية من المتاجر القريبة منك.")
    pages["terms"] = Named(2, "Orders are paid in cash on delivery or online. A store may refuse an order it cannot make.",
        "تدفع الطلبات نقدا عند الاستلام أو إلكترونيا. يحق للمتجر رفض الطلب الذي لا يستطيع تنفيذه.")
    bankAccounts += mapOf("id" to 1, "bank_name" to "Al Rajhi Bank", "owner_account" to "Home Shop Co.",
        "account_number" to "SA0380000000608010167519", "logo_bank" to store(png(0x1565C0)))
    bankAccounts += mapOf("id" to 2, "bank_name" to "National Commercial Bank", "owner_account" to "Home Shop Co.",
        "account_number" to "SA4410000001234567891234", "logo_bank" to store(png(0x2E7D32)))
}

/** Rough distance in km (equirectangular), enough to rank stores and places. */
fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val x = (lng2 - lng1) * cos(Math.toRadians((lat1 + lat2) / 2))
    val y = lat2 - lat1
    return sqrt(x * x + y * y) * 111.32
}

internal fun ShopServer.geocodeRoutes() {
    // Any key parameter is ignored here, while Google's geocode service turns away a request
    // without a valid key with REQUEST_DENIED.
    route("GET", "maps/api/geocode/json") {
        val latLng = opt("latlng")?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
        if (latLng == null || latLng.size != 2) return@route mapOf("status" to "INVALID_REQUEST", "results" to emptyList<Any>())
        // Any two numbers pass, and the answer is status OK with the nearest of the six table
        // places, however far away it is; Google's reverse geocoding answers from its map data and
        // can give ZERO_RESULTS.
        val place = places.minByOrNull { distance(latLng[0], latLng[1], it.lat, it.lng) }!!
        val point = mapOf("lat" to place.lat, "lng" to place.lng)
        // There is one result only, with empty address_components; Google usually returns several
        // results, each with filled address_components.
        mapOf("status" to "OK", "results" to listOf(mapOf(
            "formatted_address" to place.address, "address_components" to emptyList<Any>(), "types" to listOf("street_address"),
            "place_id" to "place-${places.indexOf(place) + 1}",
            "geometry" to mapOf("location" to point, "location_type" to "APPROXIMATE",
                "viewport" to mapOf("northeast" to point, "southwest" to point)))))
    }
}
