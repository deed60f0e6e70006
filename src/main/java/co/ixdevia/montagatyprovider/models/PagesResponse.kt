/*
 * Data class over BaseResponse; its generated equals and hashCode use only the data string.
 */
package co.ixdevia.montagatyprovider.models

data class PagesResponse(var data : String? = null) : BaseResponse()
