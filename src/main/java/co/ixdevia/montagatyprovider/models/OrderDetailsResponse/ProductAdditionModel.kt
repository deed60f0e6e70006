package co.ixdevia.montagatyprovider.models.OrderDetailsResponse

import java.io.Serializable

/**
 * An addition chosen on an order or cart line, count times.
 */
class ProductAdditionModel : Serializable {
    var name: String? = null
    /**
     * Nullable: a reply without count leaves it null, not 0.
     */
    var count: Int? = null
}
