/*
 * Defines the three roles of the provider-details screen: the view asks the presenter, the
 * presenter drives the interactor, and the interactor reports through MVPBaseInteractorOutput
 * until the view receives a ProviderDetailsResponse.
 */
package co.ixdevia.montagaty.UI.ProviderProfile

import co.ixdevia.montagaty.base.MVPBaseApiView
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.base.MVPBasePresenter
import co.ixdevia.montagaty.models.ProviderDetailsResponse.ProviderDetailsResponse

class ProviderProfileContract {
    interface Presenter : MVPBasePresenter {
        fun onGetProviderData(lang: String, accept: String,id:Int)
    }

    interface InterActor{
        fun getProviderData(lang: String, accept: String,id:Int, output: MVPBaseInteractorOutput<ProviderDetailsResponse>)
    }

    interface View : MVPBaseApiView<ProviderDetailsResponse>
}
