/*
 * Connects the wallet view to MyWalletInterActor. onGetWallet checks the id, starts the fetch, and
 * passes each interactor callback on to the view, hiding progress first. onDestroy nulls both
 * references, so callbacks arriving later reach no view.
 */
package co.ixdevia.montagatyprovider.UI.MyWallet

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montgatyprovider.models.WalletModel

import retrofit2.Response

class MyWalletPresenter(mView: MyWalletContract.View) : MyWalletContract.Presenter {
    var view: MyWalletContract.View? = mView
    var mInterActor: MyWalletContract.InterActor? = MyWalletInterActor()
    override fun onGetWallet(id: Int) {
        // An id of 0 skips the network call and reports an "id" field error.
        if (id != 0) {
            mInterActor?.getWallet(id, object : MVPBaseInteractorOutput<WalletModel> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<WalletModel>) {
                    view?.let {
                        it.hideProgress()
                        // body() is forced non-null, so a successful response with an empty body
                        // throws here.
                        it.onResponseSuccess(response.body()!!)
                    }
                }

                override fun onResponseError(response: Response<WalletModel>) {
                    view?.let {
                        it.hideProgress()
                        // The raw error body is read as a string for the view to turn into a
                        // message.
                        it.onResponseError(response.errorBody()!!.string())
                    }
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.let {
                        it.hideProgress()
                        it.onResponseFailure(t)
                    }
                }

            })
        } else {
            view?.showFieldsError("id")
        }
    }

    override fun onDestroy() {
        view = null
        mInterActor = null
    }
}
