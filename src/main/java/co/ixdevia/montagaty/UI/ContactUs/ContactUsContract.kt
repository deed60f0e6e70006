/*
 * Declares the three roles of the contact form flow. The view shows results and field errors, the
 * presenter takes the form values, and the interactor sends them and reports back through an
 * MVPBaseInteractorOutput.
 */
package co.ixdevia.montagaty.UI.ContactUs

import co.ixdevia.montagaty.base.MVPBaseApiView
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.base.MVPBasePresenter
import co.ixdevia.montagaty.models.BaseResponse

class ContactUsContract {
    interface View : MVPBaseApiView<BaseResponse> {
        /**
         * Receives one of the keys "name", "mobile", "title" or "message" from ContactUsPresenter.
         */
        fun showFieldsError(filed: String)
    }

    interface Presenter : MVPBasePresenter {
        fun onContactClick(
            auth: String,
            lang: String,
            name: String,
            mobile: String,
            title: String,
            message: String
        )
    }

    interface InterActor {
        fun contactUs(
            auth: String,
            lang: String,
            name: String,
            mobile: String,
            title: String,
            message: String,
            output: MVPBaseInteractorOutput<BaseResponse>
        )
    }
}
