/*
 * Wraps a DataChangePayment record with a message and status string.
 */
package co.ixdevia.montagaty.models

data class ChangeOrderPaymentModel(
    val `data`: DataChangePayment,
    val message: String,
    val status: String

)
