/*
 * Wraps a DataWithdraw payload together with a message string and a status string, all non-null.
 */
package co.ixdevia.montgatyprovider.models

data class RequestWithdrawModel(
    val `data`: DataWithdraw,
    val message: String,
    val status: String
)
