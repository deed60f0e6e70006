/*
 * Holds a response whose data, message and status are all plain strings.
 */
package co.ixdevia.montagaty.models

data class CheckoutResponse(
    val `data`: String,
    val message: String,
    val status: String
)
