/*
 * Declares the three roles of the rating flow: the presenter takes the rating request from the
 * view, the interactor performs the call and reports back through an MVPBaseInteractorOutput, and
 * the view receives BaseResponse results.
 */
package co.ixdevia.montagaty.UI.RateProvider

import co.ixdevia.montagaty.base.MVPBaseApiView
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.base.MVPBasePresenter
import co.ixdevia.montagaty.models.BaseResponse

class RateContract {
    interface InterActor
    {
        fun finishOrder(auth: String, lang: String, id: Int, method:String,rate: Float, output: MVPBaseInteractorOutput<BaseResponse>)
    }

    interface Presenter : MVPBasePresenter {
        fun onFinishOrder(auth: String, lang: String, id: Int, method:String,rate: Float)

    }
    interface View : MVPBaseApiView<BaseResponse>
}
