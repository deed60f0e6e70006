/*
 * Connects the orders view to the interactor. Each request passes a listener that shows or hides
 * progress and hands the body, error text or throwable to the view, while onDestroy cuts both
 * links.
 */
package co.ixdevia.montagatyprovider.UI.Main.Orders

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListResponse

import retrofit2.Response

class OrdersPresenter(view: OrdersContract.View?) : OrdersContract.Presenter {


    var view: OrdersContract.View? = view
    var mInterActor: OrdersContract.InterActor? = OrdersInterActor()


    override fun onGetCurrentOrders(auth: String, lang: String) {
        // Once onDestroy has set the interactor to null, later requests do nothing.
        if (mInterActor != null) {
            mInterActor!!.getCurrentOrders(auth, lang, object :
                MVPBaseInteractorOutput<OrderListResponse> {

                override fun onServiceRunning() {
                    // Each callback checks view first, so results that arrive after onDestroy are
                    // dropped.
                    if (view != null) view!!.showProgress()
                }

                override fun onResponseSuccess(response: Response<OrderListResponse>) {
                    if (view != null) {
                        view!!.hideProgress()
                        view!!.onResponseSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<OrderListResponse>) {
                    if (view != null) {
                        view!!.hideProgress()
                        // The error body is read once here as text and passed on to the view as a
                        // string.
                        view!!.onResponseError(response.errorBody()!!.string())
                    }
                }

                override fun onResponseFailure(t: Throwable) {
                    if (view != null) {
                        view!!.hideProgress()
                        view!!.onResponseFailure(t)
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
