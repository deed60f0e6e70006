/*
 * Declares the main screen's presenter, adding a single hide-click callback.
 */
package co.ixdevia.montagatyprovider.UI.Main

import co.ixdevia.montagatyprovider.base.MVPBasePresenter

class MainContract {
    interface Presenter : MVPBasePresenter {
        fun onHideClick()
    }
}
