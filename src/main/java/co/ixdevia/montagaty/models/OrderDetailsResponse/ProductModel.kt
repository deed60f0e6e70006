package co.ixdevia.montagaty.models.OrderDetailsResponse

/**
 * Both sides read the same order lines.
 */
typealias ProductModel = co.ixdevia.montagatyprovider.models.OrderDetailsResponse.ProductModel
