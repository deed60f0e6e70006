/*
 * Defines the three roles of the sign-up screen: the View shows progress, field errors and
 * results; the Presenter checks form input and reacts to country and city picks; and the
 * InterActor makes the network calls. Results travel back from InterActor to Presenter through
 * MVPBaseInteractorOutput callbacks, and from Presenter to View through the View methods.
 */
package co.ixdevia.montagaty.UI.SignUp

import co.ixdevia.montagaty.base.MVPBaseApiView
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.base.MVPBasePresenter
import co.ixdevia.montagaty.models.ListResponse
import co.ixdevia.montagaty.models.UserResponse.UserResponse

class SignUpContract {

    interface View : MVPBaseApiView<UserResponse> {
        /**
         * Receives a short key naming the failed check; SignUpPresenter sends userName, password,
         * confirmPassword, notMatch, mobile, location or country.
         */
        fun showFieldsError(field: String)
        fun onGetCountriesSuccess(response: ListResponse)
        fun onGetCitiesSuccess(response: ListResponse)
    }

    interface Presenter : MVPBasePresenter {
        fun validateFields(lang: String, contentType: String, userName: String, password: String, confirmPassword: String, email: String, mobile: String, cityId: Int, imagePath: String, deviceType: String, deviceId: String, lat: String, lng
        : String)
        fun onCountriesClick()
        fun onCitiesClick(countryId: Int)

    }

    interface InterActor {


        fun SignUp(lang: String, contentType: String, userName: String, password: String, email: String, mobile: String, cityId: Int, imagePath: String, deviceType: String, deviceId: String, lat: Double, lng: Double, output: MVPBaseInteractorOutput<UserResponse>)
        fun SignUpWithOutImage(lang: String, contentType: String, userName: String, password: String, email: String, mobile: String, cityId: Int, deviceType: String, deviceId: String, lat: Double, lng: Double, output: MVPBaseInteractorOutput<UserResponse>)

        fun getCountries(output: MVPBaseInteractorOutput<ListResponse>)

        fun getCities(countryId: Int, output: MVPBaseInteractorOutput<ListResponse>)
    }
}
