/*
 * Connects the order details screen to OrderDetailsInterActor. Each public method starts one
 * request and passes an anonymous output that turns the interactor's four signals into view calls.
 * Progress is shown when the request starts and hidden before any result, error text or throwable
 * is handed on. The view and interactor are nullable so that onDestroy can drop them; after that,
 * new requests are skipped and late answers reach no view.
 */
package co.ixdevia.montagatyprovider.UI.OrderDetails

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.OrderDetailsResponse.OrderDetailsResponse
import retrofit2.Response

class OrderDetailsPresenter(var view: OrderDetailsContract.View?) : OrderDetailsContract.Presenter {
    /**
     * Nullable so onDestroy can release it, which is why every request goes through a safe call on
     * it.
     */
    var mInterAcror: OrderDetailsContract.InterActor? = OrderDetailsInterActor()
    override fun onGetOrderDetaisl(auth: String, lang: String, id: Int) {
        mInterAcror?.getOrderDetails(auth, lang, id, object :
            MVPBaseInteractorOutput<OrderDetailsResponse> {
            override fun onServiceRunning() {
                // Runs before the request is enqueued, so showProgress always precedes the
                // matching hideProgress.
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<OrderDetailsResponse>) {
                // view?.let skips the UI entirely if onDestroy cleared the view while the request
                // was in flight.
                view?.let {
                    it.hideProgress()
                    // The parsed body goes to the base view's generic success callback, typed to
                    // OrderDetailsResponse for this view.
                    it.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<OrderDetailsResponse>) {
                view?.let {
                    it.hideProgress()
                    // The raw error body text is passed on. Reading it with string() consumes the
                    // stream, so it can only be read once.
                    it.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                view?.let {
                    it.hideProgress()
                    // A throwable means no HTTP response arrived, and the view receives it
                    // unchanged.
                    it.onResponseFailure(t)
                }
            }

        })
    }

    override fun onAcceptOrderClick(auth: String, lang: String, id: Int, method: String) {
        mInterAcror?.acceptOrder(auth, lang, id, method, object :
            MVPBaseInteractorOutput<BaseResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                view?.let {
                    it.hideProgress()
                    // Accept success goes to its own callback rather than the generic one, so the
                    // view can tell it apart from reject and start, which share BaseResponse.
                    it.onAcceptOrderSuccess(response.body()!!)
                }

            }

            override fun onResponseError(response: Response<BaseResponse>) {
                view?.let {
                    it.hideProgress()
                    // Errors from all four requests reach the same view method, so the error text
                    // alone does not say which action failed.
                    it.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                view?.let {
                    it.hideProgress()
                    it.onResponseFailure(t)
                }
            }
        })
    }

    override fun onRejectOrderClick(auth: String, lang: String, id: Int, method: String) {

        mInterAcror?.rejectOrder(auth, lang, id, method, object :
            MVPBaseInteractorOutput<BaseResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                view?.let {
                    it.hideProgress()
                    it.onRejectOrderSuccess(response.body()!!)
                }

            }

            override fun onResponseError(response: Response<BaseResponse>) {
                view?.let {
                    it.hideProgress()
                    it.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                view?.let {
                    it.hideProgress()
                    it.onResponseFailure(t)
                }
            }
        })
    }

    override fun onStartOrderClick(auth: String, lang: String, id: Int, method: String) {
        mInterAcror?.startOrder(auth, lang, id, method, object :
            MVPBaseInteractorOutput<BaseResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                view?.let {
                    it.hideProgress()
                    it.onStartOrderSuccess(response.body()!!)
                }

            }

            override fun onResponseError(response: Response<BaseResponse>) {
                view?.let {
                    it.hideProgress()
                    it.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                view?.let {
                    it.hideProgress()
                    it.onResponseFailure(t)
                }
            }
        })
    }

    override fun onDestroy() {
        // Clearing view makes callbacks still in flight do nothing, and clearing the interactor
        // turns any later request into a no-op. Requests already enqueued are not cancelled here.
        view=null
        mInterAcror=null
    }

}
