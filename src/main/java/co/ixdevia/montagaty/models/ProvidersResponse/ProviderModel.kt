package co.ixdevia.montagaty.models.ProvidersResponse

import co.ixdevia.montagaty.models.ListModel
import java.io.Serializable

/**
 * A store as customers see it; each of its categories' id keys that store's products of it.
 */
class ProviderModel : Serializable {
    /**
     * JvmField drops the generated getter, which is what lets getId() be declared by hand.
     */
    @JvmField var id: Int? = null
    var store_name: String? = null
    var profile_image: String? = null
    var delivery_price: Double? = null
    var rate_avg: Float? = null
    var categories: ArrayList<ListModel>? = null

    fun getId() = id
}
