/*
 * Connects RateActivity to RateInterActor. It creates the interactor in init, forwards each rating
 * request to it, and turns the interactor's callbacks into view calls, hiding progress before
 * passing on a result.
 */
package co.ixdevia.montagaty.UI.RateProvider

import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.BaseResponse
import retrofit2.Response

class RatePresenter(view : RateContract.View?) : RateContract.Presenter {
    var view: RateContract.View? = null
    var mInterActor: RateContract.InterActor? = null
    override fun onFinishOrder(auth: String, lang: String, id: Int, method:String,rate: Float) {
        mInterActor?.finishOrder(auth,lang,id,method,rate,object :MVPBaseInteractorOutput<BaseResponse>{
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                view?.hideProgress()
                // The !! throws if a successful response has no body.
                view?.onResponseSuccess(response.body()!!)
            }

            override fun onResponseError(response: Response<BaseResponse>) {
                view?.hideProgress()
                // The raw error body is read as a string here and handed to the view, which parses
                // it.
                view?.onResponseError(response.errorBody()!!.string())
            }

            override fun onResponseFailure(t: Throwable) {
                view?.hideProgress()
                view?.onResponseFailure(t)
            }
        })

    }

    init {
        this.view = view
        mInterActor = RateInterActor()
    }

    /**
     * After this, the safe calls skip every view call, and further onFinishOrder calls do nothing
     * because the interactor is null.
     */
    override fun onDestroy() {
        this.view = null
        mInterActor = null
    }
}
