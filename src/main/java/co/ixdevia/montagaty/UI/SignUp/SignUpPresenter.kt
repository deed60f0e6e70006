/*
 * Checks the sign-up form, chooses between the image and no-image sign-up requests, and loads
 * countries and cities, forwarding each InterActor result to the View. Every request gives the
 * InterActor an anonymous output. That output shows progress when the call starts, hides it when a
 * result arrives, then passes on the body, the error body text or the throwable. onDestroy clears
 * both view and mInterActor; after that, new requests are skipped and late callbacks do nothing.
 */
package co.ixdevia.montagaty.UI.SignUp

import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.ListResponse
import co.ixdevia.montagaty.models.UserResponse.UserResponse

import retrofit2.Response

class SignUpPresenter(view: SignUpContract.View) : SignUpContract.Presenter {

    /**
     * Nullable so onDestroy can drop it; every callback reads it through a safe call, which turns
     * results arriving after onDestroy into no-ops.
     */
    var view: SignUpContract.View? = view

    var mInterActor: SignUpContract.InterActor? = SignUpInterActor()


    override fun onDestroy() {
        view = null

        mInterActor = null

    }

    /**
     * Checks run in a fixed order and only the first failing one is reported, with no request
     * sent; e.g. an empty userName together with an empty mobile yields only userName. Email and
     * cityId are not checked. Passwords must be equal as strings, so abc and abc with a trailing
     * space give notMatch.
     */
    override fun validateFields(lang: String, contentType: String, userName: String, password: String, confirmPassword: String, email: String, mobile: String, cityId: Int, imagePath: String, deviceType: String, deviceId: String, lat: String, lng: String) {

        if (userName.isEmpty())
            view?.showFieldsError("userName")
        else if (password.isEmpty())
            view?.showFieldsError("password")
        else if (confirmPassword.isEmpty())
            view?.showFieldsError("confirmPassword")

        else if (password!=confirmPassword)
            view?.showFieldsError("notMatch")
        else if (mobile.isEmpty())
            view?.showFieldsError("mobile")
        else if ( lng=="0.0")
            view?.showFieldsError("location")
        else if ( lat=="0.0")
            view?.showFieldsError("location")
        // no avatar picked: sign up without the multipart image
        else if (imagePath == "") {
            mInterActor?.SignUpWithOutImage(lang, contentType, userName, password, email, mobile, cityId, deviceType, deviceId, lat.toDouble(), lng.toDouble(), object : MVPBaseInteractorOutput<UserResponse> {

                override fun onServiceRunning() {
                    // showProgress runs from onServiceRunning, before the request is enqueued, and
                    // each result callback below hides it first.
                    view?.let {
                        view?.showProgress()
                    }

                }

                override fun onResponseSuccess(response: Response<UserResponse>) {
                    view?.let {
                        view?.hideProgress()
                        view?.onResponseSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<UserResponse>) {
                    view?.let {
                        view?.hideProgress()
                        // The error body is read as text and handed to the View as a string, since
                        // the View's onResponseError takes a String.
                        view?.onResponseError(response.errorBody()!!.string())
                    }

                }

                override fun onResponseFailure(t: Throwable) {
                    view?.let {
                        view?.hideProgress()
                        view?.onResponseFailure(t)
                    }
                }

            })
        }
        else {
            // Any non-empty imagePath lands here, including one that names no file; SignUp turns
            // it into a File part for upload.
            mInterActor?.SignUp(lang, contentType, userName, password, email, mobile, cityId, imagePath, deviceType, deviceId, lat.toDouble(), lng.toDouble(), object : MVPBaseInteractorOutput<UserResponse> {

                override fun onServiceRunning() {
                    view?.let {
                        view?.showProgress()
                    }

                }

                override fun onResponseSuccess(response: Response<UserResponse>) {
                    view?.let {
                        view?.hideProgress()
                        view?.onResponseSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<UserResponse>) {
                    view?.let {
                        view?.hideProgress()
                        view?.onResponseError(response.errorBody()!!.string())
                    }

                }

                override fun onResponseFailure(t: Throwable) {
                    view?.let {
                        view?.hideProgress()
                        view?.onResponseFailure(t)
                    }
                }

            })
        }
    }

    override fun onCountriesClick() {
        mInterActor?.getCountries(object : MVPBaseInteractorOutput<ListResponse> {
            override fun onServiceRunning() {
                view?.let { view?.showProgress() }
            }

            override fun onResponseSuccess(response: Response<ListResponse>) {
                view?.let {
                    view?.hideProgress()
                    // The body goes straight to onGetCountriesSuccess; countries and cities both
                    // arrive as ListResponse, so separate View methods tell the two lists apart.
                    view?.onGetCountriesSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<ListResponse>) {
                view?.let {
                    view?.hideProgress()
                    view?.onResponseError(response.errorBody()!!.string())
                }

            }

            override fun onResponseFailure(t: Throwable) {
                view?.let {
                    view?.hideProgress()
                    view?.onResponseFailure(t)
                }
            }
        })
    }

    override fun onCitiesClick(countryId: Int) {
        // A countryId of 0 is treated as no country chosen: the View gets the country field error
        // and no cities request is made.
        if (countryId != 0) {
            mInterActor?.getCities(countryId, object : MVPBaseInteractorOutput<ListResponse> {
                override fun onServiceRunning() {
                    view?.let { view?.showProgress() }
                }

                override fun onResponseSuccess(response: Response<ListResponse>) {
                    view?.let {
                        view?.hideProgress()
                        view?.onGetCitiesSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<ListResponse>) {
                    view?.let {
                        view?.hideProgress()
                        view?.onResponseError(response.errorBody()!!.string())
                    }

                }

                override fun onResponseFailure(t: Throwable) {
                    view?.let {
                        view?.hideProgress()
                        view?.onResponseFailure(t)
                    }
                }
            })
        } else
            view?.showFieldsError("country")
    }
}
