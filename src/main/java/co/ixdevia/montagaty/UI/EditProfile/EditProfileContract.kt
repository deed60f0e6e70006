/*
 * Defines the three roles of the edit-profile screen. The View receives results and field errors,
 * the Presenter takes user actions from the View, and the InterActor makes the network calls. The
 * Presenter calls InterActor methods with an MVPBaseInteractorOutput callback and relays what that
 * callback receives to the View.
 */
package co.ixdevia.montagaty.UI.EditProfile

import co.ixdevia.montagaty.base.MVPBaseApiView
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.base.MVPBasePresenter
import co.ixdevia.montagaty.models.ListResponse
import co.ixdevia.montagaty.models.UserResponse.UserResponse

class EditProfileContract {
    interface View : MVPBaseApiView<UserResponse> {
        fun showFiledsError(field: String)
        fun onCountriesResponseSuccess(response: ListResponse)
        fun onCitiesResponseSuccess(response: ListResponse)
    }

    interface Presenter : MVPBasePresenter {
        /**
         * imagePath is the one input that decides which InterActor method handles the edit, since
         * the InterActor declares separate methods for sending with and without it.
         */
        fun onEditClick(auth:String,lang: String,accept:String,method:String,userName:String,mobile:String,email:String,cityId:Int,imagePath:String,lat:String,lon:String)
        fun onCountryClick(lang: String)
        fun onCityClick(lang: String,countryId:Int)
    }
    interface InterActor{
        fun editProfileWithOutImage(auth:String,lang: String,accept:String,method:String,userName:String,mobile:String,email:String,cityId:Int,lat:String,lon:String,output: MVPBaseInteractorOutput<UserResponse>)
        fun editProfileWithImage(auth:String,lang: String,accept:String,method:String,userName:String,mobile:String,email:String,cityId:Int,imagePath:String,lat:String,lon:String,output: MVPBaseInteractorOutput<UserResponse>)
        fun getCountries(lang: String,output: MVPBaseInteractorOutput<ListResponse>)
        fun getCities(lang: String,countryId:Int,output: MVPBaseInteractorOutput<ListResponse>)
    }

}
