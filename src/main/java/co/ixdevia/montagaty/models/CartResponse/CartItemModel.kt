package co.ixdevia.montagaty.models.CartResponse

/**
 * A cart line has the shape of an order line.
 */
typealias CartItemModel = co.ixdevia.montagatyprovider.models.OrderDetailsResponse.ProductModel
/**
 * Additions of a cart line likewise share the order line's type.
 */
typealias CartAdditionModel = co.ixdevia.montagatyprovider.models.OrderDetailsResponse.ProductAdditionModel
