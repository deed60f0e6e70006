/*
 * Holds a user record, including password and token, as a Serializable data class whose fields
 * mostly default to null.
 */
package co.ixdevia.montagatyprovider.models.UserResponse

import java.io.Serializable

/**
 * lat, delivery_price and code have no defaults and must be passed; only lat rejects null, and
 * city accepts any type.
 */
data class UserModel(
    var id: Int?=null,
    var username: String?=null,
    var type: String?=null,
    var password: String?=null,
    var mobile: String?=null,
    var email: String?=null,
    var active: String?=null,
    var profile_image: String?=null,
    var lang: String?=null,
    var lat: String,
    var lng: String?=null,
    var token: String?=null,
    var city: Any?=null,
    var store_name: String?=null,
    var delivery_price: Double?,
    var availability: String?=null,
    var number_civil_registry: String?=null,
    var rate_avg: Float?=null,
    var code: String?
): Serializable
