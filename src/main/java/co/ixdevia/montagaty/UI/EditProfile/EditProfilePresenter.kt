/*
 * Validates the edit-profile form, picks which request to send and forwards each InterActor result
 * to the View. Each request gets an anonymous MVPBaseInteractorOutput. Its callbacks show progress
 * on start, hide it on every outcome, and then hand the View the parsed body, the error body text
 * or the throwable. Every View and InterActor call is a safe call, so once onDestroy clears both
 * references, late callbacks and new clicks do nothing.
 */
package co.ixdevia.montagaty.UI.EditProfile

import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.ListResponse
import co.ixdevia.montagaty.models.UserResponse.UserResponse

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * view is nullable and mutable so that onDestroy can detach it while requests are still in flight.
 */
class EditProfilePresenter(var view: EditProfileContract.View?) : EditProfileContract.Presenter {
    var mInterActor : EditProfileContract.InterActor? = EditProfileInterActor()
    /**
     * Enqueued calls are not cancelled here. Their results simply reach no View once both
     * references are null.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
    override fun onEditClick(auth:String,lang:String,accept:String,method:String,userName:String,mobile:String,email:String,cityId:Int,imagePath:String,lat:String,lng:String) {
        // Checks run in order and stop at the first failure, so an empty userName reports username
        // even when mobile is also empty. email and cityId are not checked.
        if (userName.isEmpty()){
            view?.showFiledsError("username")
        }else if (mobile.isEmpty()){
            view?.showFiledsError("mobile")
        }
        else if (imagePath == ""){
            mInterActor?.editProfileWithOutImage(auth,lang,accept,method,userName,mobile,email,cityId,lat,lng,object :
                    MVPBaseInteractorOutput<UserResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<UserResponse>) {
                    view?.hideProgress()
                    view?.onResponseSuccess(response.body()!!)
                }

                override fun onResponseError(response: Response<UserResponse>) {
                    view?.hideProgress()
                    // errorBody holds the unparsed body of a non-2xx reply. string() reads it
                    // fully, and a ResponseBody can be consumed only once.
                    val errorResponse : ResponseBody? = response.errorBody()
                    view?.onResponseError(errorResponse!!.string())
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.hideProgress()
                    view?.onResponseFailure(t)
                }
            })
        }
        else{
            // Uses the same callbacks as the branch above. Only the InterActor method and the
            // added imagePath differ.
            mInterActor?.editProfileWithImage(auth,lang,accept,method,userName,mobile,email,cityId,imagePath,lat,lng,object :
                    MVPBaseInteractorOutput<UserResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<UserResponse>) {
                    view?.hideProgress()
                    view?.onResponseSuccess(response.body()!!)
                }

                override fun onResponseError(response: Response<UserResponse>) {
                    view?.hideProgress()
                    val errorResponse : ResponseBody? = response.errorBody()
                    view?.onResponseError(errorResponse!!.string())
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.hideProgress()
                    view?.onResponseFailure(t)
                }
            })
        }
    }

    /**
     * Countries are fetched without any validation. The result goes to onCountriesResponseSuccess
     * rather than onResponseSuccess, so the View can tell list results apart from profile results.
     */
    override fun onCountryClick(lang:String) {
        mInterActor?.getCountries(lang,object : MVPBaseInteractorOutput<ListResponse>{
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<ListResponse>) {
                view?.hideProgress()
                view?.onCountriesResponseSuccess(response.body()!!)
            }

            override fun onResponseError(response: Response<ListResponse>) {
                view?.hideProgress()
                view?.onResponseError(response.errorBody()!!.string())
            }

            override fun onResponseFailure(t: Throwable) {
                view?.hideProgress()
                view?.onResponseFailure(t)
            }

        })
    }
    override fun onCityClick(lang:String,countryId:Int) {
        // A countryId of 0 sends no request. For example, onCityClick(lang, 0) only calls
        // showFiledsError("country").
        if(countryId != 0){
            mInterActor?.getCities(lang,countryId,object : MVPBaseInteractorOutput<ListResponse>{
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<ListResponse>) {
                    view?.hideProgress()
                    // City lists go to their own View callback, separate from countries, even
                    // though both carry a ListResponse.
                    view?.onCitiesResponseSuccess(response.body()!!)
                }

                override fun onResponseError(response: Response<ListResponse>) {
                    view?.hideProgress()
                    view?.onResponseError(response.errorBody()!!.string())
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.hideProgress()
                    view?.onResponseFailure(t)
                }

            })
        }else{
            view?.showFiledsError("country")
        }
    }
}
