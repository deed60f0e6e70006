/*
 * Declares the three roles of the bank-accounts screen: View receives results, InterActor performs
 * the request and reports to an output callback, and Presenter joins the two, passing the language
 * code through.
 */
package co.ixdevia.montagatyprovider.UI.BankAccounts

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.UserResponse.BankAccountsResponse

class BankAccountsContract {
    interface View : MVPBaseApiView<BankAccountsResponse> {
        fun showFieldsError(filed: String)
    }
    interface InterActor {
        fun getBankAccounts(lang:String,output: MVPBaseInteractorOutput<BankAccountsResponse>)
    }
    interface Presenter: MVPBasePresenter {
      fun onGetBankAccounts(lang:String)
    }
}
