/*
 * Declares the three roles of the order details screen: the view receives results, the presenter
 * is called by the screen with auth, lang and order id, and the interactor runs each request. The
 * interactor reports back through an MVPBaseInteractorOutput that the presenter supplies, and the
 * presenter relays each outcome to the view.
 */
package co.ixdevia.montagatyprovider.UI.OrderDetails

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.OrderDetailsResponse.OrderDetailsResponse

class OrderDetailsContract {
    /**
     * The details result arrives through the base view's generic success callback, typed here to
     * OrderDetailsResponse. Accept, reject and start all return BaseResponse, so each gets its own
     * success method to tell them apart.
     */
    interface View : MVPBaseApiView<OrderDetailsResponse> {
        fun onAcceptOrderSuccess(response: BaseResponse)
        fun onRejectOrderSuccess(response: BaseResponse)

        fun onStartOrderSuccess(response: BaseResponse)
    }

    interface Presenter : MVPBasePresenter {
        fun onGetOrderDetaisl(auth: String, lang: String, id: Int)
        fun onAcceptOrderClick(auth: String, lang: String, id: Int, method: String)
        fun onRejectOrderClick(auth: String, lang: String, id: Int, method: String)
        fun onStartOrderClick(auth: String, lang: String, id: Int, method: String)
    }

    /**
     * Each method takes the output to call back, so one interactor needs no per-request state.
     */
    interface InterActor {
        fun getOrderDetails(
            auth: String,
            lang: String,
            id: Int,
            output: MVPBaseInteractorOutput<OrderDetailsResponse>
        )

        fun acceptOrder(
            auth: String,
            lang: String,
            id: Int,
            method: String,
            output: MVPBaseInteractorOutput<BaseResponse>
        )

        fun rejectOrder(
            auth: String,
            lang: String,
            id: Int,
            method: String,
            output: MVPBaseInteractorOutput<BaseResponse>
        )

        fun startOrder(
            auth: String,
            lang: String,
            id: Int,
            method: String,
            output: MVPBaseInteractorOutput<BaseResponse>
        )
    }
}
