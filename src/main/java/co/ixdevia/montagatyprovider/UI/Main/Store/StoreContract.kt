/*
 * Defines the MVP contract for the store screen, which loads a branch's products and deletes
 * products, deletes discounts and adds discounts. Presenter and InterActor take the same requests
 * with the same auth, lang and accept strings. Each InterActor method adds an output callback
 * typed by its response. Loading products yields a ProductsResponse, which is the type the View is
 * built on. The three product and discount actions yield a BaseResponse, one for each View success
 * callback.
 */
package co.ixdevia.montagatyprovider.UI.Main.Store

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.ProductsResponse.ProductsResponse

class StoreContract {
    interface Presenter : MVPBasePresenter {
        fun onGetProducts(
            auth: String,
            lang: String,
            accept: String,
            providerBranche_id: Int
        )
        fun onDeleteProduct(
            auth: String,
            lang: String,
            accept: String,
            product_id: Int
        )
        fun onDeleteDiscount(
            auth: String,
            lang: String,
            accept: String,
            product_id: Int
        )
    /**
     * Besides the product id, a discount needs its type string and a numeric equation value, the
     * same two values that addDiscount takes.
     */
    fun onAddDisount(
            auth: String,
            lang: String,
            accept: String,
            product_id: Int,
            discount_type : String,
        discount_equation:Double
        )
    }

    /**
     * Product list results arrive through the base API view typed on ProductsResponse, and each
     * delete or discount action has its own success callback.
     */
    interface View : MVPBaseApiView<ProductsResponse> {
        fun onDeleteProductSuccess(response: BaseResponse)
        fun onDeleteDiscountSuccess(response: BaseResponse)
        fun onAddDiscountSuccess(response: BaseResponse)
    }

    /**
     * Results come back through the output parameter and not as return values, so a caller must
     * pass an output that forwards them.
     */
    interface InterActor {
        fun getProducts(
            auth: String,
            lang: String,
            accept: String,
            providerBranche_id: Int,
            output: MVPBaseInteractorOutput<ProductsResponse>
        )
        fun deleteProduct(
            auth: String,
            lang: String,
            accept: String,
            product_id: Int,
            output: MVPBaseInteractorOutput<BaseResponse>
        )
        fun deleteDiscount(
            auth: String,
            lang: String,
            accept: String,
            product_id: Int,
            output: MVPBaseInteractorOutput<BaseResponse>
        )
        fun addDiscount(
            auth: String,
            lang: String,
            accept: String,
            product_id: Int,
            discount_type : String,
            discount_equation:Double,
            output: MVPBaseInteractorOutput<BaseResponse>
        )
    }
}
