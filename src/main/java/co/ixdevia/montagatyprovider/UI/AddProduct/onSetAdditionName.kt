/*
 * Callback taking an addition's row index and its current name text.
 */
package co.ixdevia.montagatyprovider.UI.AddProduct

interface onSetAdditionName{
    fun setAdditonName(position: Int, name : String)
}
