/*
 * Holds a user's email, id, mobile, profile image, type and username; equality compares all six
 * properties.
 */
package co.ixdevia.montgatyprovider.models

data class UserData(
    val email: String,
    val id: Int,
    val mobile: String,
    val profile_image: String,
    val type: String,
    val username: String
)
