/*
 * Checks the entered sign-up fields, then runs either the sign-up with a picture or the one
 * without, and passes each result to the view; the category list follows the same route. Each
 * request's callback shows progress when the service starts. It then hides progress before handing
 * the view the body, the error body text or the throwable. The view and the interactor are
 * nullable and cleared in onDestroy, so a result that arrives after that finds no view and does
 * nothing.
 */
package co.ixdevia.montagatyprovider.UI.SecondSignUp

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse
import retrofit2.Response

/**
 * view is a nullable var so that onDestroy can drop it while a request may still be pending.
 */
class SecondSignUpPresenter(var view: SecondSignUpContract.View?) : SecondSignUpContract.Presenter {
    /**
     * Created together with the presenter. Once onDestroy sets it to null, onSignUpClick and
     * getCategories send nothing.
     */
    var mInterActor: SecondSignUpContract.InterActor? = SecondSignUpInterActor()

    override fun onSignUpClick(

        lang: String,
        contentType: String,
        username: String,
        mobile: String,
        password: String,
        email: String,
        deviceType: String,
        deviceId: String,
        imagePath: String,
        cityId: Int,
        storeName: String,
        deliveryPrice: Double,
        numberCivilRegistery: String,
        categories: String,
        lat: String,
        lng: String,

    ) {
        // The checks run in order and stop at the first failure, and no request is sent when one
        // fails. For example, if both storeName and categories are empty, only "storeName" is
        // reported. username, mobile, password, email, cityId, lat and lng are not checked here.
        if (deviceType.isEmpty()) {
            view?.showFieldsError("deviceType")
        } else if (deviceId.isEmpty()) {
            view?.showFieldsError("fcmToken")
        } else if (storeName.isEmpty()) {
            view?.showFieldsError("storeName")
        } else if (deliveryPrice.toString().isEmpty()) {
            view?.showFieldsError("price")
        }  else if (categories.isEmpty()) {
            view?.showFieldsError("categories")
        }

        else if (imagePath == "") {
            mInterActor?.signUpWithOutImage(
                lang, contentType, username, mobile, password, email, deviceType, deviceId, cityId, storeName, deliveryPrice, numberCivilRegistery,
                categories, lat, lng, object : MVPBaseInteractorOutput<UserResponse> {
                    override fun onServiceRunning() {
                        view?.showProgress()
                    }

                    override fun onResponseSuccess(response: Response<UserResponse>) {
                        if (view != null) {
                            view!!.hideProgress()
                            // The view receives the parsed UserResponse itself, not the Retrofit
                            // Response.
                            view!!.onResponseSuccess(response.body()!!)
                        }
                    }

                    override fun onResponseError(response: Response<UserResponse>) {
                        if (view != null) {
                            view!!.hideProgress()
                            // The error body is read once as a string and passed to the view as
                            // text.
                            view!!.onResponseError(response.errorBody()!!.string())
                        }
                    }

                    override fun onResponseFailure(t: Throwable) {
                        if (view != null) {
                            view!!.hideProgress()
                            view!!.onResponseFailure(t)
                        }
                    }
                })
        }
        else {
            // Uses the same callbacks as the branch above; only the interactor method and the
            // imagePath argument differ.
            mInterActor?.signUp(
                lang, contentType, username, mobile, password, email, deviceType, deviceId, imagePath, cityId, storeName, deliveryPrice, numberCivilRegistery,
                categories, lat, lng, object : MVPBaseInteractorOutput<UserResponse> {
                    override fun onServiceRunning() {
                        view?.showProgress()
                    }

                    override fun onResponseSuccess(response: Response<UserResponse>) {
                        if (view != null) {
                            view!!.hideProgress()
                            view!!.onResponseSuccess(response.body()!!)
                        }
                    }

                    override fun onResponseError(response: Response<UserResponse>) {
                        if (view != null) {
                            view!!.hideProgress()
                            view!!.onResponseError(response.errorBody()!!.string())
                        }
                    }

                    override fun onResponseFailure(t: Throwable) {
                        if (view != null) {
                            view!!.hideProgress()
                            view!!.onResponseFailure(t)
                        }
                    }
                })
        }

    }

    override fun getCategories() {
        mInterActor?.getCategories(object : MVPBaseInteractorOutput<ListResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<ListResponse>) {
                if (view != null) {
                    view!!.hideProgress()
                    // The view receives only the data list from the ListResponse body.
                    view!!.onGetCategories(response.body()!!.data!!)
                }
            }

            override fun onResponseError(response: Response<ListResponse>) {
                if (view != null) {
                    view!!.hideProgress()
                    view!!.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                if (view != null) {
                    view!!.hideProgress()
                    view!!.onResponseFailure(t)
                }
            }
        })
    }

    /**
     * Clears both references when the screen is torn down. Later callbacks then find view null and
     * skip the view, and further calls here send no requests.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }

}
