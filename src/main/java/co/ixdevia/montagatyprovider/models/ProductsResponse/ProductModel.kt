package co.ixdevia.montagatyprovider.models.ProductsResponse

/**
 * Both sides read the same product rows.
 */
typealias ProductModel = co.ixdevia.montagaty.models.ProductsResponse.ProductModel
