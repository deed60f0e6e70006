/*
 * Checks the code, starts the activation request and passes each outcome back to the view, hiding
 * progress first. The view and the interactor are nullable and cleared by onDestroy, so every
 * callback goes through view?. and does nothing once the screen is gone.
 */
package co.ixdevia.montagaty.UI.ActivationCode

import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.UserResponse.UserResponse

import retrofit2.Response

class ActivationCodePresenter(var view: ActivationCodeContract.View?) : ActivationCodeContract.Presenter {

    var mInterActor: ActivationCodeContract.InterActor? = ActivationCodeInterActor()

    override fun onDestroy() {
        view = null
        mInterActor = null
    }

    override fun onActivateClick(lang: String, auth: String, accept: String, contentType: String, code: String) {
        // An empty code sends nothing. A code made only of spaces is not empty and is sent.
        if (code.isEmpty()) {
            view?.showFieldError()
        } else {
            mInterActor?.activateAccount(lang, auth, accept, contentType, code,
                object : MVPBaseInteractorOutput<UserResponse> {
                    override fun onServiceRunning() {
                        view?.showProgress()
                    }

                    override fun onResponseSuccess(response: Response<UserResponse>) {
                        view?.apply {
                            hideProgress()
                            // The parsed body of a 2xx reply is what the view receives.
                            onResponseSuccess(response.body()!!)
                        }
                    }

                    override fun onResponseError(response: Response<UserResponse>) {
                        view?.apply {
                            hideProgress()
                            // The error body is read into a string here, and the view gets only
                            // that text.
                            onResponseError(response.errorBody()!!.string())
                        }
                    }

                    override fun onResponseFailure(t: Throwable) {
                        view?.apply {
                            hideProgress()
                            onResponseFailure(t)
                        }
                    }
                })
        }
    }
}
