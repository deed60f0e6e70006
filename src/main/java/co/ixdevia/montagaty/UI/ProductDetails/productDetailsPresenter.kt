/*
 * Connects the product-details view to its interactor. Each user action is forwarded with an
 * anonymous callback that shows progress while the request runs, then hides it and passes the
 * body, error text or throwable to the view. The view is held as nullable and cleared in
 * onDestroy, so results that arrive after that are dropped.
 */
package co.ixdevia.montagaty.UI.ProductDetails

import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.ProductDetailsResponse.ProductDetailsResponse

import retrofit2.Response

class productDetailsPresenter(var view: ProductDetailsContract.View?)
    : ProductDetailsContract.Presenter
{
    // Set once in init and nulled in onDestroy, after which both actions do nothing.
    var mInterActor: ProductDetailsContract.InterActor? = null

    init {
        mInterActor = ProductDetailsInterActor()
    }

    override fun onAddToCartClick(
        auth: String,
        lang: String,
        accept: String,
        productId: Int,
        count: Int,
        additions: String?
    ) {
        mInterActor?.addToCart(auth,lang,accept,productId,count,additions,object : MVPBaseInteractorOutput<BaseResponse>{
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                view?.let {
                    it.hideProgress()
                    // Every branch hides progress before delivering its result, so each outcome
                    // ends the spinner started in onServiceRunning.
                    it.onAddToCartSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<BaseResponse>) {
                view?.let {
                    it.hideProgress()
                    // The raw error body is passed to the view as text and is not parsed into a
                    // BaseResponse.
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

    override fun onGetProductDetails(lang: String, accept: String, productId: Int) {
        mInterActor?.getProductDetails(lang,accept,productId,object :
            MVPBaseInteractorOutput<ProductDetailsResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }
            override fun onResponseSuccess(response: Response<ProductDetailsResponse>) {
                view?.let {
                    it.hideProgress()
                    it.onResponseSuccess(response.body()!!)
                }
            }
            override fun onResponseError(response: Response<ProductDetailsResponse>) {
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

    // Once the view is dropped, any callback still pending falls through its view?.let without
    // touching the screen.
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
