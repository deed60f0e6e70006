/*
 * Callback taking an addition's row index and its raw, non-empty price text.
 */
package co.ixdevia.montagatyprovider.UI.AddProduct

interface onSetAdditionPrice{
    fun setAdditonPrice(position: Int, price : String)
}
