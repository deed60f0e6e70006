/*
 * Checks the form fields and passes valid submissions to the interactor, relaying its results to
 * the view. Fields are checked in a fixed order, and only the first empty one is reported. Both
 * collaborators are nullable, so after onDestroy new clicks send nothing and late network
 * callbacks update nothing.
 */
package co.ixdevia.montagatyprovider.UI.RechargeWallet

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.BaseResponse

import okhttp3.MultipartBody

import retrofit2.Response

class RechargeWalletPresenter(view: RechargeWalletContract.View) : RechargeWalletContract.Presenter {
    /**
     * Cleared in onDestroy, so every use goes through ?. to skip a closed screen.
     */
    var view: RechargeWalletContract.View? = view
    var mInterActor: RechargeWalletContract.InterActor? =
        RechargeWalletInterActor()


    /**
     * After this, onRechargeClick sends nothing, and the pending callback's view?.apply blocks are
     * skipped.
     */
    override fun onDestroy() {
        view = null
        mInterActor = null
    }

    override fun onRechargeClick(
        auth: String,
        lang: String,
        accept: String,
        bankName: String,
        ownerAccount: String,
        accountNumber: String,
        amount: String,
        image: MultipartBody.Part
    ) {

        // Checked in order owner, number, amount; with owner "" and amount "", only "owner" is
        // reported. isEmpty lets whitespace such as " " pass.
        if (ownerAccount.isEmpty()) {
            view?.showFieldsError("owner")
        } else if (accountNumber.isEmpty()) {
            view?.showFieldsError("number")
        } else if (amount.isEmpty()) {
            view?.showFieldsError("amount")
        } else {

            // bankName and image are passed through unchecked; the activity checks the image
            // itself before calling.
            mInterActor?.recharge(auth, lang, accept, bankName, ownerAccount, accountNumber, amount, image,
                object : MVPBaseInteractorOutput<BaseResponse> {
                    override fun onServiceRunning() {
                        view?.showProgress()
                    }
                    // Each outcome hides the progress first, matching the showProgress from
                    // onServiceRunning.
                    override fun onResponseSuccess(response: Response<BaseResponse>) {
                        view?.apply {
                            hideProgress()
                            // The !! requires a successful response to carry a body.
                            onResponseSuccess(response.body()!!)
                        }
                    }
                    override fun onResponseError(response: Response<BaseResponse>) {
                        view?.apply {
                            hideProgress()
                            // errorBody()!! requires an error body, and string() reads its text
                            // once so the view gets plain text.
                            onResponseError(response.errorBody()!!.string())
                        }
                    }
                    override fun onResponseFailure(t: Throwable) {
                        view?.apply {
                            hideProgress()
                            onResponseFailure(t)
                        }
                    }
                })
        }
    }
}
