/*
 * Holds one user's account, contact, location and store details in mutable properties; Java
 * serialization of an instance also requires the ListModel in city to be serializable.
 */
package co.ixdevia.montgatyprovider.models.UserResponseLogin

import co.ixdevia.montagatyprovider.models.ListModel
import java.io.Serializable

/**
 * Every constructor call must pass lat, delivery_price and code, which have no defaults; lat must
 * be a non-null String, while the other two accept null.
 */
data class UserModel(
    var id: Int? = null,
    var username: String? = null,
    var type: String? = null,
    var password: String? = null,
    var mobile: String? = null,
    var email: String? = null,
    var active: String? = null,
    var profile_image: String? = null,
    var lang: String? = null,
    var lat: String,
    var lng: String? = null,
    var token: String? = null,
    var city: ListModel? = null,
    var store_name   : String? = null,
    var delivery_price   : Double?,
    var availability   : String? = null,
    var number_civil_registry   : String? = null,
    var rate_avg: Float? = null,
    var code :String?
): Serializable
