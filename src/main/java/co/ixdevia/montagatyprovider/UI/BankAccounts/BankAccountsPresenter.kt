/*
 * Connects the activity to BankAccountsInterActor and turns each interactor callback into a View
 * call: the parsed body on success, and the error body read as a string on error. Both references
 * are nullable so that onDestroy can drop them. Callbacks that arrive after that are then ignored
 * by the safe calls.
 */
package co.ixdevia.montagatyprovider.UI.BankAccounts

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.UserResponse.BankAccountsResponse

import retrofit2.Response

class BankAccountsPresenter(view: BankAccountsContract.View?) : BankAccountsContract.Presenter {

    var view: BankAccountsContract.View? = view
    var mInterAcror: BankAccountsContract.InterActor? = BankAccountsInterActor()

    override fun onGetBankAccounts(lang:String) {
        mInterAcror?.getBankAccounts(lang,object : MVPBaseInteractorOutput<BankAccountsResponse> {
            override fun onResponseSuccess(response: Response<BankAccountsResponse>) {
                // The !! throws if a 2xx response has no parsed body.
                view?.onResponseSuccess(response.body()!!)
            }

            override fun onResponseError(response: Response<BankAccountsResponse>) {
                // string() reads the whole error stream, which can be consumed only once.
                view?.onResponseError(response.errorBody()!!.string())
            }

            override fun onResponseFailure(t: Throwable) {
                view?.onResponseFailure(t)
            }

            override fun onServiceRunning() {
                view?.showProgress()
            }
        })
    }

    /**
     * After this, onGetBankAccounts does nothing, because mInterAcror is null.
     */
    override fun onDestroy() {
        view = null
        mInterAcror = null
    }
}
