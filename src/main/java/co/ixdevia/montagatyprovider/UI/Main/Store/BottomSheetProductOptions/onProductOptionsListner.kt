package co.ixdevia.montagatyprovider.UI.Main.Store.BottomSheetProductOptions

/**
 * The options of one product row (its adapter position and product id); each fires once per tap,
 * after the sheet is dismissed.
 */
interface onProductOptionsListner {
    fun onEditClick(position: Int, id: Int)

    fun onDeleteClick(position: Int, id: Int)

    fun onDiscountClick(position: Int, id: Int)

    fun onDeleteDiscountClick(position: Int, id: Int)

    /**
     * The sheet's edit option calls this one, with the row position and the product id.
     */
    fun onUpdateClick(position: Int, id: Int)
}
