/*
 * Checks the typed activation code and, when it is not empty, asks the interactor to activate the
 * account. It then relays each interactor callback to the view, always hiding progress first. Both
 * references are nullable and are cleared by onDestroy, so nothing reaches a destroyed screen.
 */
package co.ixdevia.montagatyprovider.UI.ActivationCode

import android.util.Log
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse
import retrofit2.Response

class ActivationCodePresenter(var view: ActivationCodeContract.View?) : ActivationCodeContract.Presenter {

    var mInterActor: ActivationCodeContract.InterActor? = ActivationCodeInterActor()

    override fun onDestroy() {
        // After this, every view?. call in the pending callback below does nothing.
        view = null
        mInterActor = null
    }

    override fun onActivateClick(lang: String, auth: String, accept: String, contentType: String, code: String) {
        // isEmpty only rejects zero length, so a code of a single space passes on to the request.
        if (code.isEmpty()) {
            view?.showFieldError()
        } else {
            // Once onDestroy has run, mInterActor is null and no request is sent.
            mInterActor?.activateAccount(lang, auth, accept, contentType, code,
                object : MVPBaseInteractorOutput<UserResponse> {
                    override fun onServiceRunning() {
                        view?.showProgress()
                    }

                    override fun onResponseSuccess(response: Response<UserResponse>) {
                        view?.apply {
                            hideProgress()
                            Log.d("SAL", "onResponseSuccess: ${response.body()!!.data}")
                            // Inside apply the innermost receiver is the view, so this calls
                            // View.onResponseSuccess(UserResponse) rather than the callback's own
                            // method.
                            onResponseSuccess(response.body()!!)
                        }
                    }
                    override fun onResponseError(response: Response<UserResponse>) {
                        view?.apply {
                            hideProgress()
                            // For an error reply the body is normally null, so this usually logs
                            // null.
                            Log.d("SAL", "onResponseErr: ${response.body()?.data}")
                            // The !! throws if there is no error body; string() reads the body
                            // stream, which can be consumed only once.
                            onResponseError(response.errorBody()!!.string())
                        }
                    }
                    override fun onResponseFailure(t: Throwable) {
                        view?.apply {
                            hideProgress()
                            // This resolves to the view's method through the apply receiver, not
                            // to a recursive call of this callback.
                            onResponseFailure(t)
                        }
                    }
                })
        }
    }
}
