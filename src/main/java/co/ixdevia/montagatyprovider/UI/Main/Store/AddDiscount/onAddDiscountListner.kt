package co.ixdevia.montagatyprovider.UI.Main.Store.AddDiscount

import co.ixdevia.montagatyprovider.models.ProductsResponse.ProductModel

/**
 * Gets the product and the offer price typed in the AddDiscountDialog.
 */
interface onAddDiscountListner {
    /**
     * Called only with a non-blank price; the implementer dismisses the dialog.
     */
    fun onConfirmDiscount(model: ProductModel, offerPrice: Double)
}
