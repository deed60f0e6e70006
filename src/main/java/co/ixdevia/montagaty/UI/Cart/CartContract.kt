/*
 * Groups the three roles of the cart screen. The Presenter takes the view's actions, the
 * InterActor runs the three server calls and reports through an MVPBaseInteractorOutput, and the
 * View receives the results. Every call carries auth and lang.
 */
package co.ixdevia.montagaty.UI.Cart

import co.ixdevia.montagaty.base.MVPBaseApiView
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.base.MVPBasePresenter
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.CartResponse.CartResponse

class CartContract {
    interface Presenter :MVPBasePresenter{
        fun onGetCart(auth:String,lang:String)
        fun onDeleteItemClick(auth:String,lang:String,id:Int,position:Int)
        fun onCreateOrderClick(auth: String, lang: String, lat: Double, lng: Double)

    }
    /**
     * Results of loading the cart arrive through the inherited MVPBaseApiView<CartResponse>
     * callbacks. Only delete and order creation have success methods of their own.
     */
    interface View : MVPBaseApiView<CartResponse>{
        fun onDeleteItemSuccess(response:BaseResponse,position:Int)
        fun onCreateOrderSuccess(response: BaseResponse)
    }
    interface InterActor {
        fun getCartDetails(auth:String,lang:String, output: MVPBaseInteractorOutput<CartResponse>)
        fun deleteItem(auth:String,lang:String,id:Int, output: MVPBaseInteractorOutput<BaseResponse>)

        fun createOrder(auth: String, lang: String, lat: Double, lng: Double, output: MVPBaseInteractorOutput<BaseResponse>)
    }
}
