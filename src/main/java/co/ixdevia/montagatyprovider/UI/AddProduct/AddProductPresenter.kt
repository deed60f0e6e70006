/*
 * Validates the add-product form and sends it, or loads categories, through its own
 * AddProductInterActor. Each interactor callback is mapped onto the view: progress is shown when
 * the call starts and hidden before any success, error or failure is passed on. Both view and
 * mInterActor are nullable so that onDestroy can drop them. After that, new requests are skipped
 * and late callbacks reach no view.
 */
package co.ixdevia.montagatyprovider.UI.AddProduct

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.ListResponse

import retrofit2.Response

class AddProductPresenter(view: AddProductContract.View?) :AddProductContract.Presenter {

    var view:AddProductContract.View? = view
    /**
     * The presenter builds its interactor itself, so each presenter owns one.
     */
    var mInterActor: AddProductContract.InterActor? = AddProductInterActor()

    override fun onGetCategories(id: Int) {
        mInterActor?.getCategories(id,object : MVPBaseInteractorOutput<ListResponse> {
            override fun onServiceRunning() {
                view?.showProgress()
            }

            override fun onResponseSuccess(response: Response<ListResponse>) {
                view?.apply {
                    hideProgress()
                    // Success hands the body's data list straight to the view.
                    onGetCategoriesSuccess(response.body()!!.data!!)
                }
            }

            override fun onResponseError(response: Response<ListResponse>) {
                view?.apply {
                    hideProgress()
                    // An error response reaches the view as the raw text of its error body.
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

    override fun onAddddProduct(
        auth: String,
        lang: String,
        accept: String,
        catId: Int,
        name: String,
        price: Double,
        description: String,
        imagesPaths: ArrayList<String>,
        additions: String?
    ) {
        // Checks run in this order and only the first failure is shown. For example, catId 0
        // together with an empty name reports only "category", and nothing is sent.
        if (catId==0){
          view?.showFieldsError("category")
        }else if (name.isEmpty()){
            view?.showFieldsError("name")
        }else if (description.isEmpty()){
            view?.showFieldsError("desc")
        }else if (price==0.0){
            view?.showFieldsError("price")
        }else if (imagesPaths.isEmpty()){
            view?.showFieldsError("image")
        }else {

        // Reached only when every check passed; the inputs are passed on unchanged.
        mInterActor?.addProduct(
            auth,
            lang,
            accept,
            catId,
            name,
            price,
            description,
            imagesPaths,
            additions,
            object : MVPBaseInteractorOutput<BaseResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<BaseResponse>) {
                    view?.apply {
                        hideProgress()
                        onResponseSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<BaseResponse>) {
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
    }


    /**
     * Call when the screen ends: later callbacks find view null and do nothing.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
