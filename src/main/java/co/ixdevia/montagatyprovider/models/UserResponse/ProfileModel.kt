/*
 * Holds one profile as a Serializable data class whose fields are mostly nullable and default to
 * null.
 */
package co.ixdevia.montagatyprovider.models.UserResponse

import co.ixdevia.montagatyprovider.models.ListModel
import java.io.Serializable

/**
 * Callers must pass lat and delivery_price because neither has a default; lat cannot be null.
 */
data class ProfileModel(
    var id: Int?=null,
    var username: String?=null,
    var type: String?=null,
    var mobile: String?=null,
    var email: String?=null,
    var active: String?=null,
    var profile_image: String?=null,
    var lang: String?=null,
    var lat: String,
    var lng: String?=null,
    var city: ListModel? = null,
    var store_name: String?=null,
    var delivery_price: Double?,
    var availability: String?=null,
    var number_civil_registry: String?=null,
    var rate_avg: Float?=null,
    var wallet: String?=null
): Serializable
