/*
 * Holds a user's contact and profile fields; city is typed Any, so it must be cast before use.
 */
package co.ixdevia.montagatyprovider.models.OrderDetailsResponse

data class UserData(
    val city: Any,
    val email: String,
    val id: Int,
    val mobile: String,
    val profile_image: String,
    val type: String,
    val username: String
)
