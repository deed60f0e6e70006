/*
 * Links the view to the interactor for one category fetch, turning each interactor result into
 * view calls. Every reply hides the progress overlay before forwarding, and each callback checks
 * the view first so nothing reaches a destroyed fragment.
 */
package co.ixdevia.montagaty.UI.ProviderProfile.ProviderCategoryProducts

import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.ProductsResponse.ProductsResponse

import retrofit2.Response

class CategoryProductsPresenter(var view: CategoryProductsContract.View?) :
    CategoryProductsContract.Presenter {
    var mInterActor: CategoryProductsContract.InterActor ?= CategoryProductsInterActor()

    override fun onDestroy() {
        // Afterwards, callbacks still in flight find a null view and do nothing, and new fetches
        // are skipped because the interactor call is null-safe.
        view = null
        mInterActor = null
    }

    override fun onGetCategoryproducts(lang: String, accept: String, id: Int) {
        mInterActor?.getCategoryProducts(lang ,accept, id , object : MVPBaseInteractorOutput<ProductsResponse>{
            override fun onServiceRunning() {
                if (view != null) {
                    view!!.showProgress()
                }
            }

            override fun onResponseError(response: Response<ProductsResponse>) {
                if (view != null) {
                    view!!.hideProgress()
                    // Passes the error body's text to the view; string consumes the body stream,
                    // so it can be read only once.
                    view!!.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseSuccess(response: Response<ProductsResponse>) {
                if (view != null) {
                    view!!.hideProgress()
                    view!!.onResponseSuccess(response.body()!!)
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
