/*
 * Defines the three roles of the edit-profile screen. The Presenter takes user actions: saving the
 * profile, choosing a country, choosing a city. The InterActor does the matching requests and
 * reports each one to an MVPBaseInteractorOutput. The View gets the user result through
 * MVPBaseApiView<UserResponse>, plus separate callbacks for the country and city lists.
 * editProfile takes the same values as onEditClick, plus the output that receives the result.
 */
package co.ixdevia.montagatyprovider.UI.EditProfile

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse

class EditProfileContract {


    interface View : MVPBaseApiView<UserResponse> {

        //use to load the list data
        fun onCountriesResponseSuccess(response: ListResponse)
        //use to load the list data
        fun onCitiesResponseSuccess(response: ListResponse)

        /**
         * Receives a field identifier as a string.
         */
        fun showFiledsError(field: String)
    }


    interface Presenter : MVPBasePresenter {

        fun onEditClick(
            auth: String,
            lang: String,
            accept: String,
            method: String,
            userName: String,
            mobile: String,
            email: String,
            cityId: Int,
            imagePath: String,
            lat: String,
            lon: String
        )

        fun onCountryClick(lang: String)

        /**
         * The city lookup needs a countryId, so a country must be chosen before cities can be
         * requested.
         */
        fun onCityClick(lang: String, countryId: Int)

    }

    interface InterActor {

        fun editProfile(
            auth: String,
            lang: String,
            accept: String,
            method: String,
            userName: String,
            mobile: String,
            email: String,
            cityId: Int,
            imagePath: String,
            lat: String,
            lon: String,
            output: MVPBaseInteractorOutput<UserResponse>
        )

        /**
         * Countries and cities both come back as ListResponse, so one output type can serve both
         * lookups.
         */
        fun getCountries(lang: String, output: MVPBaseInteractorOutput<ListResponse>)


        fun getCities(lang: String, countryId: Int, output: MVPBaseInteractorOutput<ListResponse>)
    }
}
