/*
 * Holds one city: its id, name and owning country's id.
 */
package co.ixdevia.montagatyprovider.models.OrderDetailsResponse

data class City(
    val country_id: Int,
    val id: Int,
    val name: String
)
