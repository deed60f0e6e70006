package co.ixdevia.montgatyprovider.models

/**
 * Avatar is typed Any? (null when the rep has none), so callers must check its runtime type.
 */
data class Rep(
    val avatar: Any?,
    val created_at: String,
    val id: Int,
    val mobile: String,
    val provider_id: Int,
    val updated_at: String,
    val username: String
)
