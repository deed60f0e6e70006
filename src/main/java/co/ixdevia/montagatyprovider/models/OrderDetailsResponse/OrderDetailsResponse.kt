/*
 * Wraps one order's Data with the response's message and status.
 */
package co.ixdevia.montagatyprovider.models.OrderDetailsResponse

data class OrderDetailsResponse(
    val data: Data,
    val message: String,
    val status: String
)
