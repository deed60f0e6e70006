/*
 * One category with optional id, name and image; Serializable allows instances to be
 * Java-serialized.
 */
package co.ixdevia.montagaty.models.categories

import java.io.Serializable

data class CategoryModel(
    val id: Int? = null,
    val name: String? = null,
    val image: String? = null
) :
    Serializable
