/*
 * Pairs latitude and longitude stored as strings, so callers must parse them before doing any
 * numeric work.
 */
package co.ixdevia.montgatyprovider.models

data class ProviderLocation(
    val lat: String,
    val lng: String
)
