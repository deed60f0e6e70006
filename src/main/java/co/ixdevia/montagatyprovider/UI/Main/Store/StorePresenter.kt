/*
 * Connects the store screen to StoreInterActor. Each request is started with an output built by
 * the output helper, which shows and hides progress on the view and routes the reply body to the
 * matching view callback. After onDestroy both view and interactor are null, so later requests are
 * skipped and replies still in flight reach no view.
 */
package co.ixdevia.montagatyprovider.UI.Main.Store

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.BaseResponse

import retrofit2.Response

/**
 * Passes the store's calls to StoreInterActor and their results to the view while it is attached.
 */
class StorePresenter(var view: StoreContract.View?) : StoreContract.Presenter {

    /**
     * Kept nullable so onDestroy can drop it, and every call goes through ?. for that reason.
     */
    var mInterActor: StoreContract.InterActor? = StoreInterActor()

    override fun onGetProducts(auth: String, lang: String, accept: String, providerBranche_id: Int) {
        mInterActor?.getProducts(auth, lang, accept, providerBranche_id, output { view?.onResponseSuccess(it) })
    }

    override fun onDeleteProduct(auth: String, lang: String, accept: String, product_id: Int) {
        mInterActor?.deleteProduct(auth, lang, accept, product_id, output<BaseResponse> { view?.onDeleteProductSuccess(it) })
    }

    override fun onDeleteDiscount(auth: String, lang: String, accept: String, product_id: Int) {
        mInterActor?.deleteDiscount(auth, lang, accept, product_id, output<BaseResponse> { view?.onDeleteDiscountSuccess(it) })
    }

    override fun onAddDisount(auth: String, lang: String, accept: String, product_id: Int, discount_type: String, discount_equation: Double) {
        mInterActor?.addDiscount(auth, lang, accept, product_id, discount_type, discount_equation,
            output<BaseResponse> { view?.onAddDiscountSuccess(it) })
    }

    /** Progress shows while a call runs; each outcome hides it first, and a reply's body goes to [success]. */
    private fun <T> output(success: (T) -> Unit) = object : MVPBaseInteractorOutput<T> {
        // enqueue calls this before the request is queued, so progress appears at once.
        override fun onServiceRunning() {
            view?.showProgress()
        }

        override fun onResponseSuccess(response: Response<T>) {
            view?.hideProgress()
            // The success lambdas read view again, so a reply that arrives after onDestroy calls
            // nothing.
            success(response.body()!!)
        }

        override fun onResponseError(response: Response<T>) {
            view?.apply {
                hideProgress()
                // The raw error text is handed over and parsed by the view. An OkHttp body can be
                // read only once, so it is read here just once.
                onResponseError(response.errorBody()!!.string())
            }
        }

        override fun onResponseFailure(t: Throwable) {
            view?.apply {
                hideProgress()
                onResponseFailure(t)
            }
        }
    }

    override fun onDestroy() {
        // Only the references are dropped, and requests already queued are not cancelled.
        view = null
        mInterActor = null
    }
}
