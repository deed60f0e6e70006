/*
 * Defines what the activation code screen, its presenter and its interactor must implement. The
 * view shows field errors and results typed as UserResponse, the presenter handles the click, and
 * the interactor makes the call and reports back through MVPBaseInteractorOutput.
 */
package co.ixdevia.montagatyprovider.UI.ActivationCode

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse

class ActivationCodeContract {

    interface View : MVPBaseApiView<UserResponse> {
        fun showFieldError()
    }

    interface Presenter : MVPBasePresenter{
        fun onActivateClick(lang: String, auth: String, accept: String, contentType: String, code: String)

    }

    interface InterActor {
        /**
         * Every request input is passed in on each call, so the interactor keeps no user state of
         * its own.
         */
        fun activateAccount(lang: String, auth: String, accept: String, contentType: String, code: String, getBackResponse: MVPBaseInteractorOutput<UserResponse>)
    }
}
