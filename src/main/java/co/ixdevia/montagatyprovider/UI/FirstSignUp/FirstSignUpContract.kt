/*
 * Declares the first sign-up MVP roles. The View receives ListResponse results for the country and
 * city lists, along with field-error keys and the finished user. The Presenter turns clicks and
 * form values into interactor calls. The InterActor fetches lists through MVPBaseInteractorOutput
 * and builds the user through continueSignUp, which reports back via InterActorOutput.onSetData.
 */
package co.ixdevia.montagatyprovider.UI.FirstSignUp

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserModel

class FirstSignUpContract {
    /**
     * Typed on ListResponse, so its success callback carries only country and city lists.
     */
    interface View : MVPBaseApiView<ListResponse> {
        fun navigateToSecondPage(user: UserModel)
        fun showFieldsError(field: String)
    }

    interface Presenter : MVPBasePresenter {
        fun onCountriesClick()
        fun onCitiesClick(countryId: Int)
        /**
         * The View calls this with the entered identity number and cityId 0 if no city was
         * picked. Field errors come back as keys through showFieldsError.
         */
        fun validateFields(
            userName: String, password: String, confirmPassword: String,
            email: String, mobile: String, cityId: Int,
            lat: String, lng: String, identityNumber: String
        )
    }

    interface InterActor {
        fun getCountries(output: MVPBaseInteractorOutput<ListResponse>)
        fun getCities(countryId: Int, output: MVPBaseInteractorOutput<ListResponse>)
        /**
         * Takes the same nine form values as validateFields, plus the output that receives the
         * built UserModel.
         */
        fun continueSignUp(
            userName: String, password: String, confirmPassword: String,
            email: String, mobile: String, cityId: Int,
            lat: String, lng: String, identityNumber: String, output: InterActorOutput
        )
    }

    /**
     * Separate from MVPBaseInteractorOutput because it delivers a UserModel rather than a
     * ListResponse.
     */
    interface InterActorOutput {
        fun onSetData(user: UserModel)
    }
}
