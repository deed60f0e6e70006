/*
 * Callback that receives each category checkbox change, with its row, item and new state.
 */
package co.ixdevia.montagatyprovider.UI.SecondSignUp

import co.ixdevia.montagatyprovider.models.ListModel

interface OnCategoryChoosen {
    /**
     * position is the row index captured when the row was last bound.
     */
    fun onChooseCategry(position:Int,model:ListModel,checked:Boolean)
}
