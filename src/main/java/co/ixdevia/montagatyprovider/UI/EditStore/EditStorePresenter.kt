/*
 * Validates the edit-store form and forwards it to EditStoreInterActor, turning its callbacks into
 * view updates. onEditClick checks the name, then the price, and picks the request with or without
 * an image by whether imagePath is empty; getCategories loads the category list. Every callback
 * hides progress before passing on a body, an error text or a throwable. onDestroy clears both the
 * view and the interactor, after which pending callbacks and new calls do nothing.
 */
package co.ixdevia.montagatyprovider.UI.EditStore

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse
import retrofit2.Response

class EditStorePresenter (var view: EditStoreContract.View? ):EditStoreContract.Presenter {

    /**
     * Nullable so that onDestroy can drop it; every call goes through ?. and is skipped once it is
     * null.
     */
    var mInterActor:EditStoreContract.InterActor? = EditStoreInterActor()

    override fun onEditClick(
        auth: String,

        lang: String,
        accept: String,
        method: String,
        storeName: String,
        deliveryPrice: Double,
        categries: String?,
        imagePath: String
    ) {
    // Checks run in order and stop at the first failure: with an empty name and a NaN price, only
    // "name" is reported and no request is sent.
    if(storeName.isEmpty()){
        view?.showFieldsError("name")
    }else if (deliveryPrice.isNaN()){   // an empty or unreadable price
        view?.showFieldsError("price")
    }  else{

        // An empty path sends the plain request; any other string is treated as a file path for
        // the multipart request.
        if (imagePath =="")
        {

            mInterActor?.editProfileWithOutImage(auth,lang,accept,method,storeName,deliveryPrice,categries,object :
                MVPBaseInteractorOutput<UserResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<UserResponse>) {
                    // view?.let drops the result if onDestroy has already cleared the view while
                    // the call was in flight.
                    view?.let {
                        it.hideProgress()
                        // The !! throws a NullPointerException if a 2xx response has no body.
                        it.onResponseSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<UserResponse>) {
                    view?.let {
                        it.hideProgress()
                        // The error body is read whole as a string and handed to the view
                        // unparsed.
                        it.onResponseError(response.errorBody()!!.string())
                    }
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.let {
                        it.hideProgress()
                        it.onResponseFailure(t)
                    }
                }

            })
        }
        else
        {


            mInterActor?.editProfileWithImage(auth,lang,accept,method,storeName,deliveryPrice,categries,imagePath,object:MVPBaseInteractorOutput<UserResponse>{
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<UserResponse>) {
                    view?.let {
                        it.hideProgress()
                        it.onResponseSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<UserResponse>) {
                    view?.let {
                        it.hideProgress()
                        it.onResponseError(response.errorBody()!!.string())
                    }
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.let {
                        it.hideProgress()
                        it.onResponseFailure(t)
                    }
                }
            })
        }
    }
    }

    override fun getCategories() {
        mInterActor?.getCategories(object :
            MVPBaseInteractorOutput<ListResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<ListResponse>) {
                view?.let {
                    it.hideProgress()
                    // Both the body and its data field must be non-null, or the !! throws before
                    // the view is updated.
                    it.onGetCategories(response.body()!!.data!!)

                }
            }

            override fun onResponseError(response: Response<ListResponse>) {
                view?.let {
                    it.hideProgress()
                    it.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                view?.let {
                    it.hideProgress()
                    it.onResponseFailure(t)
                }
            }
        })
    }

    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
