/*
 * Defines the three roles of the recharge flow. The View receives results and field errors, the
 * Presenter takes the form values from the View, and the InterActor sends the request and reports
 * through an MVPBaseInteractorOutput. All three pass the same arguments in the same order.
 */
package co.ixdevia.montagatyprovider.UI.RechargeWallet

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.BaseResponse

import okhttp3.MultipartBody

class RechargeWalletContract {

    interface View : MVPBaseApiView<BaseResponse> {
        /**
         * The presenter sends the keys "owner", "number" and "amount".
         */
        fun showFieldsError(field : String)
    }
    interface Presenter : MVPBasePresenter {
        fun onRechargeClick(auth : String , lang : String ,accept:String
                        ,bankName:String ,ownerAccount:String ,
                        accountNumber :String,amount :String ,image :MultipartBody.Part)

    }
    /**
     * Results come back through output and are not returned, since the call is asynchronous.
     */
    interface InterActor{
        fun recharge(auth : String , lang : String ,accept:String
                     ,bankName:String ,ownerAccount:String
                     ,accountNumber :String,amount :String ,image :MultipartBody.Part
                     ,output: MVPBaseInteractorOutput<BaseResponse>)
    }

}
