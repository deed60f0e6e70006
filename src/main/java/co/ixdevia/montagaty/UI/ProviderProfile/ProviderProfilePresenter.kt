/*
 * Relays between the view and the interactor, mapping each interactor result to hideProgress
 * followed by the matching view callback. Both references are nullable so onDestroy can clear
 * them; after that, new requests and late results are silently ignored.
 */
package co.ixdevia.montagaty.UI.ProviderProfile

import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.ProviderDetailsResponse.ProviderDetailsResponse

import retrofit2.Response

class ProviderProfilePresenter(view: ProviderProfileContract.View) : ProviderProfileContract.Presenter{


    var view: ProviderProfileContract.View? = view
    var mInterActor: ProviderProfileContract.InterActor? = ProviderProfileInterActor()

    override fun onGetProviderData(lang: String, accept: String,id: Int) {
        mInterActor?.getProviderData(lang,accept,id,object : MVPBaseInteractorOutput<ProviderDetailsResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<ProviderDetailsResponse>) {
                view?.let {
                    it.hideProgress()
                    // A successful response with an empty body makes this !! throw.
                    it.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<ProviderDetailsResponse>) {
                view?.let {
                    it.hideProgress()
                    // Reads the error stream once and passes its raw text to the view.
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


    /**
     * Called from the activity's onDestroy.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }

}
