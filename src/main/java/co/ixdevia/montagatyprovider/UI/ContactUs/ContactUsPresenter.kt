/*
 * Validates the contact form and, once every field is filled, asks the interactor to send it,
 * turning interactor callbacks into view calls. view and mInterActor are nullable so onDestroy can
 * drop both; after that, clicks and late responses do nothing.
 */
package co.ixdevia.montagatyprovider.UI.ContactUs

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.BaseResponse

import retrofit2.Response

class ContactUsPresenter(view: ContactUsContract.View) : ContactUsContract.Presenter {


    var view: ContactUsContract.View? = view
    var mInterActor: ContactUsContract.InterActor? = ContactUsInterActor()


    override fun onContactClick(
        auth: String,
        lang: String,
        name: String,
        mobile: String,
        title: String,
        message: String
    ) {

        // Checks run in form order and stop at the first empty field, so each tap shows one error.
        // For example, with mobile and title both empty, only "mobile" is reported. A value made
        // only of spaces counts as filled.
        if (name.isEmpty()) {
            view?.showFieldsError("name")
        }
        else if(mobile.isEmpty()){
            view?.showFieldsError("mobile")
        }
        else if(title.isEmpty()){
            view?.showFieldsError("title")
        }
        else if(message.isEmpty()){
            view?.showFieldsError("message")
        }
        else {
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

                    // Each outcome hides the progress first, then reports to the view.
                    override fun onResponseSuccess(response: Response<BaseResponse>) {
                        view?.hideProgress()
                        view?.onResponseSuccess(response.body()!!)
                    }

                    override fun onResponseError(response: Response<BaseResponse>) {
                        view?.hideProgress()
                        // The error body is read once as a string and handed to the view, which
                        // extracts the message.
                        view?.onResponseError(response.errorBody()!!.string())
                    }

                    override fun onResponseFailure(t: Throwable) {
                        view?.hideProgress()
                        view?.onResponseFailure(t)
                    }
                })
        }


    }



    /**
     * Called from the activity's onDestroy.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
