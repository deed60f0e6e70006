/*
 * Groups the three roles of the page screen: the View receives PagesResponse results, the
 * Presenter takes the language and the page key, and the InterActor fetches the page and reports
 * through MVPBaseInteractorOutput.
 */
package co.ixdevia.montagatyprovider.UI.Pages

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.PagesResponse

class PagesContract {
    interface View : MVPBaseApiView<PagesResponse>{

    }

    interface Presenter : MVPBasePresenter{
        fun onGetData(lang: String,page:String)

    }

    interface InterActor{
        fun getPageData(lang: String,page:String,output: MVPBaseInteractorOutput<PagesResponse>)

    }
}
