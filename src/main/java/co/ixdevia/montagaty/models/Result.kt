/*
 * Pairs a code string with its description; as a data class, equality compares both.
 */
package co.ixdevia.montagaty.models

data class Result(
        val code: String,
        val description: String
)
