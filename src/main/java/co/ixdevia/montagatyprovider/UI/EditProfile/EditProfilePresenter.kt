/*
 * Validates the edit-profile form and sends requests to an interactor to save the profile, list
 * countries and list cities, then relays each callback to a nullable view. Every request shows
 * progress when the interactor reports the service running. It hides progress before passing on
 * the response body, the error-body text or the throwable. onDestroy clears both the view and the
 * interactor, so callbacks that arrive later reach no view and later clicks send nothing.
 */
package co.ixdevia.montagatyprovider.UI.EditProfile

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse
import retrofit2.Response

class EditProfilePresenter(var view: EditProfileContract.View?) : EditProfileContract.Presenter {

    override fun onEditClick(auth: String, lang: String, accept: String, method: String, userName: String, mobile: String, email: String, cityId: Int,imagePath: String, lat: String, lng: String) {
        // Username is checked before mobile, so only the first empty field is reported and no
        // request is sent; email, city and image path are not checked here.
        if (userName.isEmpty()) {
            view?.showFiledsError("username")
        } else if (mobile.isEmpty()) {
            view?.showFiledsError("mobile")
        } else {
            mInterActor?.editProfile(auth, lang, accept, method, userName, mobile, email, cityId,imagePath,
                lat, lng,
                object : MVPBaseInteractorOutput<UserResponse> {
                    override fun onServiceRunning() {view?.showProgress()}

                    override fun onResponseSuccess(response: Response<UserResponse>) {
                        // Inside apply, unqualified calls resolve to the view's members rather
                        // than the enclosing callback's, so onResponseSuccess here hands the body
                        // to the view.
                        view?.apply {
                            hideProgress()
                            onResponseSuccess(response.body()!!)
                        }
                    }

                    override fun onResponseError(response: Response<UserResponse>) {
                        view?.apply {
                            hideProgress()
                            // The raw error body is read as a string and passed on unparsed.
                            onResponseError(response.errorBody()!!.string())
                        }
                    }

                    override fun onResponseFailure(t: Throwable) {
                        view?.apply {
                            hideProgress()
                            onResponseFailure(t)
                        }
                    }
                })
        }
    }

    /**
     * It is nullable so onDestroy can release it; each call goes through ?. and does nothing once
     * it is null.
     */
    var mInterActor: EditProfileContract.InterActor? = EditProfileInterActor()


    override fun onCityClick(lang: String, countryId: Int) {
        // A countryId of 0 reports a "country" field error instead of requesting cities; any other
        // value, such as 5, is sent unchanged.
        if(countryId != 0){
            mInterActor?.getCities(lang, countryId, object: MVPBaseInteractorOutput<ListResponse>{
                override fun onServiceRunning() {view?.showProgress()}

                override fun onResponseSuccess(response: Response<ListResponse>) {
                    view?.apply {
                        hideProgress()
                        onCitiesResponseSuccess(response.body()!!)
                    }

                }

                override fun onResponseError(response: Response<ListResponse>) {
                    view?.apply {
                        hideProgress()
                        onResponseError(response.errorBody()!!.string())
                    }
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.apply {
                        hideProgress()
                        onResponseFailure(t)
                    }
                }

            })
        } else {view?.showFiledsError("country")}

    }

    override fun onCountryClick(lang: String) {
        mInterActor?.getCountries(lang, object: MVPBaseInteractorOutput<ListResponse>{
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<ListResponse>) {
                view?.apply {
                    hideProgress()
                    onCountriesResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<ListResponse>) {
                view?.apply {
                    hideProgress()
                    onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                view?.apply {
                    hideProgress()
                    onResponseFailure(t)
                }
            }

        })
    }

    override fun onDestroy() {
        view = null
        mInterActor = null
    }

}
