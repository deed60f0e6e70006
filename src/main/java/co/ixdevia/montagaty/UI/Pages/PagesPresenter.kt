/*
 * Sits between the page view and the interactor. It starts the load and turns each interactor
 * stage into view calls, hiding progress before handing over the body, the error text or the
 * exception.
 */
package co.ixdevia.montagaty.UI.Pages

import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.PagesResponse
import retrofit2.Response

class PagesPresenter(var view: PagesContract.View?) : PagesContract.Presenter {
    var mInterActor: PagesContract.InterActor? = PagesInterActor()
    override fun onGetData(lang:String,page: String) {
        mInterActor?.getPageData(lang,page, object : MVPBaseInteractorOutput<PagesResponse> {
            override fun onServiceRunning() {
                // Each callback checks view, so results that arrive after onDestroy are dropped.
                if (view != null) {
                    view?.showProgress()
                }
            }

            override fun onResponseSuccess(response: Response<PagesResponse>) {
                if (view != null) {
                    view?.hideProgress()
                    // A successful response with an empty body throws here.
                    view?.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<PagesResponse>) {
                if (view != null) {
                    view?.hideProgress()
                    // Reads the whole error body into a String, which consumes it.
                    view?.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                if (view != null) {
                    view?.hideProgress()
                    view?.onResponseFailure(t)
                }
            }

        })
    }

    /**
     * After this, onGetData does nothing because mInterActor is null.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
