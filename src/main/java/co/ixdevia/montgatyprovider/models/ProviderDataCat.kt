/*
 * Carries a reduced provider view with only the id, profile image and username, all immutable.
 */
package co.ixdevia.montgatyprovider.models

data class ProviderDataCat(
    val id: Int,
    val profile_image: String,
    val username: String
)
