/*
 * Pairs a code string with its description; both values are immutable and non-null.
 */
package co.ixdevia.montgatyprovider.models

data class Result(
    val code: String,
    val description: String
)
