/*
 * Defines the wallet MVP contract. The view gets WalletModel results and field errors, the
 * interactor fetches a wallet by integer id with a callback, and the presenter starts that fetch.
 */
package co.ixdevia.montagatyprovider.UI.MyWallet

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montgatyprovider.models.WalletModel

class MyWalletContract {
    interface View : MVPBaseApiView<WalletModel> {
        fun showFieldsError(filed: String)
    }

    interface InterActor {
        fun getWallet(id: Int, mvpBaseInteractorOutput: MVPBaseInteractorOutput<WalletModel>)
    }

    interface Presenter : MVPBasePresenter {
        fun onGetWallet(id: Int)

    }
}
