/*
 * Adds one nullable text field to BaseResponse; the generated equals and toString ignore inherited
 * fields.
 */
package co.ixdevia.montagaty.models

data class PagesResponse(
        var data: String? = null
) : BaseResponse()
