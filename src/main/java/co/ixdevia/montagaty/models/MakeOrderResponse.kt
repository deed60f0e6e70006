/*
 * Pairs a Data payload with a message and status string, all declared non-null.
 */
package co.ixdevia.montagaty.models

data class MakeOrderResponse(
        val data: Data,
        val message: String,
        val status: String
)
