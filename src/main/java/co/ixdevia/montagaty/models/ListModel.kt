/*
 * Holds one list entry's id, name, image and country id; Serializable, with country_id defaulting
 * to 0.
 */
package co.ixdevia.montagaty.models

import java.io.Serializable

data class ListModel(
        var id: Int? = null,
        var name: String? = null,
        var image: String? = null,
        var country_id: Int? = 0
) : Serializable
