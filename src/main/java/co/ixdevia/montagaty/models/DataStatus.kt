/*
 * Groups a Result with build number, ndc and timestamp strings.
 */
package co.ixdevia.montagaty.models

data class DataStatus(
    val buildNumber: String,
    val ndc: String,
    val result: Result,
    val timestamp: String
)
