/*
 * Serializable list item; every field is nullable and defaults to null.
 */
package co.ixdevia.montagatyprovider.models

import java.io.Serializable

data class ListModel(var id: Int? = null, var name: String? = null, var image:String? = null, var country_id:Int? = null) : Serializable
