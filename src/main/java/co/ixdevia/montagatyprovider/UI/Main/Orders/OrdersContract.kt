/*
 * Declares the three roles for loading current orders: the view receives an OrderListResponse, the
 * presenter takes an auth header and a language, and the interactor fetches the orders and reports
 * through a listener.
 */
package co.ixdevia.montagatyprovider.UI.Main.Orders

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListResponse

class OrdersContract {

    interface View : MVPBaseApiView<OrderListResponse>

    interface Presenter : MVPBasePresenter {
        fun onGetCurrentOrders(auth: String , lang: String)
    }

    interface InterActor {
        fun getCurrentOrders(auth: String, lang: String,
            listener: MVPBaseInteractorOutput<OrderListResponse>
        )
    }
}
