/*
 * Declares the category-products MVP contract: the view receives a ProductsResponse, the presenter
 * starts a fetch by language, Accept value and category id, and the interactor answers through an
 * output callback.
 */
package co.ixdevia.montagaty.UI.ProviderProfile.ProviderCategoryProducts

import co.ixdevia.montagaty.base.MVPBaseApiView
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.base.MVPBasePresenter
import co.ixdevia.montagaty.models.ProductsResponse.ProductsResponse

class  CategoryProductsContract {

    interface View: MVPBaseApiView<ProductsResponse>
{
}
    interface Presenter: MVPBasePresenter{
        fun onGetCategoryproducts(lang: String , accept : String, id: Int)
    }

    interface InterActor{
        fun getCategoryProducts(lang: String , accept : String,id: Int , output: MVPBaseInteractorOutput<ProductsResponse>)
    }

}
