/*
 * Validates the first sign-up page and drives the country and city lookups for the view.
 * validateFields checks the fields in a fixed order and reports only the first failure, by key.
 * When every check passes, it asks the interactor for the partial user and navigates to the second
 * page. The country and city clicks forward to the interactor, which shows progress before each
 * request and hides it on every outcome. The view then receives the body, the error text or the
 * throwable. onDestroy clears both references, so later callbacks become no-ops through safe
 * calls.
 */
package co.ixdevia.montagatyprovider.UI.FirstSignUp

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserModel
import retrofit2.Response

class FirstSignUpPresenter(var view: FirstSignUpContract.View?) : FirstSignUpContract.Presenter {
    /**
     * Nullable so that onDestroy can drop it; every use goes through a safe call.
     */
    var mInterActor: FirstSignUpContract.InterActor? = FirstSignUpInterActor()

    /**
     * email, cityId and identityNumber are not checked, and only lat stands for the location, so
     * lng is never tested.
     */
    override fun validateFields(userName: String, password: String, confirmPassword: String, email: String,
                                mobile: String, cityId: Int, lat: String, lng: String, identityNumber: String) {

        // Order matters: an empty userName together with mismatched passwords reports only
        // "userName".
        if (userName == "")
            view?.showFieldsError("userName")
        else if (password == "")
            view?.showFieldsError("password")
        else if (confirmPassword == "")
            view?.showFieldsError("confirmPassword")
        else if (password != confirmPassword)
            view?.showFieldsError("notMatch")
        else if (mobile == "")
            view?.showFieldsError("mobile")
        else if (lat == "")
            view?.showFieldsError("location")
        else {
            // The interactor calls onSetData synchronously, so navigation happens before
            // validateFields returns.
            mInterActor?.continueSignUp(userName,password,confirmPassword,
                    email,mobile,cityId,lat,lng,identityNumber,
                    object :FirstSignUpContract.InterActorOutput{
                        override fun onSetData(user:UserModel) {
                            view?.navigateToSecondPage(user)
                        }

                    })
        }
    }

    override fun onCountriesClick() {

        mInterActor?.getCountries(object : MVPBaseInteractorOutput<ListResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<ListResponse>) {
                view?.hideProgress()
                view?.onResponseSuccess(response.body()!!)

            }

            override fun onResponseError(response: Response<ListResponse>) {

                view?.hideProgress()
                // string() reads the whole error body, so it can be taken only once.
                view?.onResponseError(response.errorBody()!!.string())
            }

            override fun onResponseFailure(t: Throwable) {
                view?.hideProgress()
                view?.onResponseFailure(t)
            }

        })

    }


    override fun onCitiesClick(countryId: Int) {
        // Zero means no country has been chosen; the request is skipped and the view flags
        // "country".
        if (countryId == 0)
            view?.showFieldsError("country")
        else {

            mInterActor?.getCities(countryId,object : MVPBaseInteractorOutput<ListResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<ListResponse>) {
                    view?.hideProgress()
                    view?.onResponseSuccess(response.body()!!)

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
    }


    /**
     * A response that arrives after this finds view null and updates nothing, and no new request
     * can start.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
