/*
 * Declares the product-details screen's three roles as nested interfaces. The View receives a
 * parsed ProductDetailsResponse and add-to-cart results, the Presenter takes user actions, and the
 * InterActor runs the matching network calls and reports back through an MVPBaseInteractorOutput
 * callback.
 */
package co.ixdevia.montagaty.UI.ProductDetails

import co.ixdevia.montagaty.base.MVPBaseApiView
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.base.MVPBasePresenter
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.ProductDetailsResponse.ProductDetailsResponse

class ProductDetailsContract {
    interface View : MVPBaseApiView<ProductDetailsResponse> {
        /**
         * The presenter calls this only after a successful add-to-cart request, passing the parsed
         * response body.
         */
        fun onAddToCartSuccess(baseResponse: BaseResponse)
    }

    interface Presenter : MVPBasePresenter {
        fun onGetProductDetails(lang:String,accept:String,productId:Int)
        fun onAddToCartClick(
            auth:String,
            lang:String,
            accept:String,
            productId:Int,
            count:Int,
            additions:String?
        )
    }
    interface InterActor{
        /**
         * Results arrive asynchronously through output rather than as a return value.
         */
        fun getProductDetails(lang:String,accept:String,productId:Int,output:MVPBaseInteractorOutput<ProductDetailsResponse>)
        fun addToCart(
            auth:String,
            lang:String,
            accept:String,
            productId:Int,
            count:Int,
            additions:String?,
            output:MVPBaseInteractorOutput<BaseResponse>
        )
    }
}
