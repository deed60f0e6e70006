/*
 * Groups the contact-us roles. The View shows field errors and API results, the Presenter
 * validates a send request, and the InterActor makes the call and reports through an
 * MVPBaseInteractorOutput.
 */
package co.ixdevia.montagatyprovider.UI.ContactUs

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.BaseResponse

class ContactUsContract {

    interface View : MVPBaseApiView<BaseResponse> {
        /**
         * filed is one of "name", "mobile", "title" or "message".
         */
        fun showFieldsError(filed: String)
    }

    interface Presenter : MVPBasePresenter {

        fun onContactClick(auth:String,lang:String,name:String,mobile:String,title:String,message:String)
    }

    interface InterActor {
        fun contactUs(auth:String,lang:String,name:String,mobile:String,title:String,message:String, output: MVPBaseInteractorOutput<BaseResponse>)

    }
}
