/*
 * Bridges PagesActivity and PagesInterActor: onGetData starts the request, and its output hides
 * progress before passing each result on to the view. onDestroy nulls both references, so any
 * callback that arrives later finds no view and is dropped.
 */
package co.ixdevia.montagatyprovider.UI.Pages

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.PagesResponse

import retrofit2.Response

class PagesPresenter(view: PagesContract.View) : PagesContract.Presenter {
    //region Vars
    var view: PagesContract.View? = view
    var mInterActor: PagesContract.InterActor? = PagesInterActor()
    //endregion
    override fun onGetData(lang: String, page: String) {
        // After onDestroy, mInterActor is null and no request starts.
        mInterActor?.getPageData(lang,page,object : MVPBaseInteractorOutput<PagesResponse> {
            override fun onResponseSuccess(response: Response<PagesResponse>) {
                this@PagesPresenter.view?.apply {
                    hideProgress()
                    // A successful reply with an empty body throws at the !!.
                    onResponseSuccess(response.body()!!)
                }
            }

            override fun onServiceRunning() {
                this@PagesPresenter.view?.showProgress()
            }

            override fun onResponseError(response: Response<PagesResponse>) {
                this@PagesPresenter.view?.apply {
                    hideProgress()
                    // The error body is read here as text, and a reply without one throws at the
                    // !!.
                    onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                this@PagesPresenter.view?.apply {
                    hideProgress()
                    onResponseFailure(t)
                }
            }
        })
    }

    override fun onDestroy() {
        this.view = null
        mInterActor = null
    }
}
