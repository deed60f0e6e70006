/*
 * Ties the page screen together: the Presenter starts a load by language and page key, the
 * InterActor fetches it into an output callback, and the View receives PagesResponse results.
 */
package co.ixdevia.montagaty.UI.Pages

import co.ixdevia.montagaty.base.MVPBaseApiView
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.base.MVPBasePresenter
import co.ixdevia.montagaty.models.PagesResponse

class PagesContract {
    interface View : MVPBaseApiView<PagesResponse>
    interface Presenter : MVPBasePresenter{
        fun onGetData(lang:String,page: String)
    }

    interface InterActor{
        fun getPageData(lang:String,page: String,output: MVPBaseInteractorOutput<PagesResponse>)
    }

}
