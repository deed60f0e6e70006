/*
 * Describes one user account with contact, location, store, delivery and wallet values, and is
 * Serializable so instances can pass through Java serialization.
 */
package co.ixdevia.montagaty.models.UserResponse

import java.io.Serializable

/**
 * Every property defaults to null except lat, which is non-nullable and has no default, so each
 * constructor call must supply it.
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
) : Serializable
