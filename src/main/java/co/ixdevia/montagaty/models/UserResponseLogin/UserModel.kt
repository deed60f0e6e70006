/*
 * Holds one user's account fields as mutable properties, and the whole object can go through Java
 * serialization.
 */
package co.ixdevia.montagaty.models.UserResponseLogin

import java.io.Serializable

/**
 * Only lat has no default and is non-null, so every construction must pass it; city is typed Any,
 * so readers must check its runtime type.
 */
data class UserModel(
    var id: Int? = null,
    var username: String? = null,
    var type: String? = null,
    var mobile: String? = null,
    var email: String? = null,
    var active: String? = null,
    var profile_image: String? = null,
    var lang: String? = null,
    var lat: String,
    var lng: String? = null,
    var token: String? = null,
    var city: Any? = null,
    var rate_avg: Float? = null,
    var store_name: String? = null,
    var delivery_price: Double? = null,
    var minimum_charge: Double? = null,
    var wallet: Double? = null,
    var availability: String? = null,
    var number_civil_registry: String? = null
): Serializable
