/*
 * Callback contract for reporting a row position with its new count.
 */
package co.ixdevia.montagaty.UI.ProductDetails

interface OnAdditionCounterListner {
    fun onPlusOrMinceClick(position: Int, count: Int)
}
