/*
 * Declares one callback that receives an AddAdditionModel to remove.
 */
package co.ixdevia.montgatyprovider.UI.AddProduct.EditProduct

import co.ixdevia.montagatyprovider.UI.AddProduct.AddAdditionModel

interface EditContractor {
    fun removeItem(item: AddAdditionModel)
}
