/*
 * Checks the contact form and, when every field is filled, starts the interactor request and
 * relays its progress and outcome to the view. Fields are checked in the order name, mobile,
 * title, message, and only the first empty one is reported. All view calls go through a nullable
 * reference that onDestroy clears, so results that arrive after the screen is gone are dropped.
 */
package co.ixdevia.montagaty.UI.ContactUs

import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.BaseResponse

import retrofit2.Response

class ContactUsPresenter(var view: ContactUsContract.View?) : ContactUsContract.Presenter {
    var mInterActor: ContactUsContract.InterActor? = ContactUsInterActor()

    override fun onContactClick(
        auth: String,
        lang: String,
        name: String,
        mobile: String,
        title: String,
        message: String
    ) {
        // Example: with name "A" and both mobile and title empty, only "mobile" is reported, and
        // the user sees the title error only after filling mobile and tapping send again.
        if (name.isEmpty()) {
            view?.showFieldsError("name")
        } else if (mobile.isEmpty()) {
            view?.showFieldsError("mobile")
        } else if (title.isEmpty()) {
            view?.showFieldsError("title")
        } else if (message.isEmpty()) {
            view?.showFieldsError("message")
        } else {
            mInterActor?.contactUs(
                auth,
                lang,
                name,
                mobile,
                title,
                message,
                object : MVPBaseInteractorOutput<BaseResponse> {
                    override fun onServiceRunning() {
                        view?.showProgress()
                    }

                    override fun onResponseSuccess(response: Response<BaseResponse>) {
                        view?.hideProgress()
                        // Each result hides progress before it is handed over. On success the
                        // parsed body is passed on.
                        view?.onResponseSuccess(response.body()!!)
                    }

                    override fun onResponseError(response: Response<BaseResponse>) {
                        view?.hideProgress()
                        // The error body is read into a string here, and the view turns it into a
                        // message.
                        view?.onResponseError(response.errorBody()!!.string())
                    }

                    override fun onResponseFailure(t: Throwable) {
                        view?.hideProgress()
                        view?.onResponseFailure(t)
                    }
                })
        }
    }

    override fun onDestroy() {
        // Dropping both references stops callbacks from touching the destroyed view. The queued
        // request is not cancelled and still completes.
        view = null
        mInterActor = null
    }
}
