/*
 * Pairs a DataStatus payload with a message and status string, all declared non-null.
 */
package co.ixdevia.montagaty.models

data class PaymentStatusResponse(
        val data: DataStatus,
        val message: String,
        val status: String
)
