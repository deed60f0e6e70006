/*
 * Turns each cart action into one InterActor call and passes the outcome to the view. All three
 * calls use the same callback shape. onServiceRunning shows progress, and a success, an HTTP error
 * or a transport failure each hide progress before handing on the body, the error body text or the
 * Throwable. Both view and mInterActor are nullable and cleared in onDestroy, so a result that
 * arrives afterwards is dropped and later actions do nothing.
 */
package co.ixdevia.montagaty.UI.Cart

import android.util.Log

import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.CartResponse.CartResponse

import retrofit2.Response

class CartPresenter(var view: CartContract.View?) : CartContract.Presenter {

    /**
     * The presenter creates its own interactor when it is built and lets go of it in onDestroy.
     */
    var mInterActor: CartContract.InterActor? = CartInterActor()


    override fun onGetCart(auth: String,lang: String) {
        mInterActor?.getCartDetails(auth,lang,object : MVPBaseInteractorOutput<CartResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            // body() is unwrapped with !!, so a successful response with no body throws instead of
            // reaching the view.
            override fun onResponseSuccess(response: Response<CartResponse>) {
                view?.let { view ->
                    view.hideProgress()
                    response.body()!!.let {
                        view.onResponseSuccess(response.body()!!)
                    }
                }

            }

            override fun onResponseError(response: Response<CartResponse>) {
                view?.let { view ->
                    view.hideProgress()
                    // The error body is read as raw text with !! and passed to the view without
                    // parsing.
                    view.onResponseError(response.errorBody()!!.string())

                }

            }

            override fun onResponseFailure(t: Throwable) {
                view?.let { view ->
                    view.hideProgress()
                    view.onResponseFailure(t)
                }

            }

        })
    }

    /**
     * position is not sent to the server. The callback captures it and returns it with the
     * response, so the view can match the result to the row it came from.
     */
    override fun onDeleteItemClick(auth: String,lang: String,id:Int, position: Int) {
        mInterActor?.deleteItem(auth, lang,id,object : MVPBaseInteractorOutput<BaseResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                view?.let { view ->
                    view.hideProgress()
                    response.body()!!.let {
                        view.onDeleteItemSuccess(response.body()!!, position)
                    }
                }

            }

            override fun onResponseError(response: Response<BaseResponse>) {
                view?.let { view ->
                    view.hideProgress()
                    view.onResponseError(response.errorBody()!!.string())

                }

            }

            override fun onResponseFailure(t: Throwable) {
                view?.let { view ->
                    view.hideProgress()
                    view.onResponseFailure(t)
                }

            }

        })




    }


    override fun onCreateOrderClick(auth: String, lang: String, lat: Double, lng: Double) {

        mInterActor?.createOrder(auth,lang,lat,lng,object : MVPBaseInteractorOutput<BaseResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                // Only order creation logs its outcomes under the tag MAS, and it does so before
                // checking whether the view still exists.
                Log.d("MAS", "onResponseSuccess:cart ${response.body()}")

                view?.let { view ->
                    view.hideProgress()
                    response.body()!!.let {
                        view.onCreateOrderSuccess(response.body()!!)
                    }
                }

            }

            override fun onResponseError(response: Response<BaseResponse>) {
                Log.d("MAS", "onResponseErr:cart ${response.errorBody()}")

                view?.let { view ->
                    view.hideProgress()
                    view.onResponseError(response.errorBody()!!.string())

                }

            }

            override fun onResponseFailure(t: Throwable) {
                Log.d("MAS", "onResponseFail:cart ${t.message}")
                view?.let { view ->
                    view.hideProgress()
                    view.onResponseFailure(t)
                }

            }

        })

    }

    /**
     * Call this when the view is torn down. It stops callbacks from touching a destroyed view, and
     * it makes any later action method skip the network call.
     */
    override fun onDestroy() {
        this.view = null
        mInterActor = null
    }
}
