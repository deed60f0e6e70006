/*
 * Declares the three roles of the activation screen. The view shows a UserResponse or the
 * empty-field error, the presenter takes the click with its header values and code, and the
 * interactor runs the call and reports to an MVPBaseInteractorOutput.
 */
package co.ixdevia.montagaty.UI.ActivationCode

import co.ixdevia.montagaty.base.MVPBaseApiView
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.base.MVPBasePresenter
import co.ixdevia.montagaty.models.UserResponse.UserResponse

/**
 * Groups the view, presenter and interactor roles of the customer's activation screen.
 */
class ActivationCodeContract {

    interface View : MVPBaseApiView<UserResponse> {
        fun showFieldError()
    }

    interface Presenter : MVPBasePresenter {
        fun onActivateClick(lang: String, auth: String, accept: String, contentType: String, code: String)
    }

    interface InterActor {
        fun activateAccount(lang: String, auth: String, accept: String, contentType: String, code: String, getBackResponse: MVPBaseInteractorOutput<UserResponse>)
    }
}
