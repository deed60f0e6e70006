/*
 * Mutable addition row: name may be null, price defaults to 0.0, id to 0.
 */
package co.ixdevia.montagatyprovider.UI.AddProduct

data class AddAdditionModel(var name: String? = null, var price: Double? = 0.0, var id: Int? = 0)
