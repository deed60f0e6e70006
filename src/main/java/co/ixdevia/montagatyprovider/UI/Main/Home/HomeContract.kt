/*
 * Declares the contract for the home screen's new-orders list: the presenter takes an auth header
 * and a language, the interactor fetches with them, and the view receives an OrderListResponse.
 */
package co.ixdevia.montagatyprovider.UI.Main.Home

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListResponse

class HomeContract {
    interface Presenter : MVPBasePresenter {
        fun onGetNewOrders(auth: String, lang:String)
    }

    interface View : MVPBaseApiView<OrderListResponse> {
    }

    interface InterActor {
        fun getNewOrders(auth: String, lang: String, output: MVPBaseInteractorOutput<OrderListResponse>)
    }
}
