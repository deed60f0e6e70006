/*
 * Sends the transfer request through Retrofit's ServiceApi.transferBank and reports the outcome
 * through the given output. It first calls onServiceRunning, then one of onResponseSuccess,
 * onResponseError or onResponseFailure, depending on how the enqueued call ends.
 */
package co.ixdevia.montagatyprovider.UI.RechargeWallet

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.BaseResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RechargeWalletInterActor : RechargeWalletContract.InterActor {
    override fun recharge(
        auth: String,
        lang: String,
        accept: String,
        bankName: String,
        ownerAccount: String,
        accountNumber: String,
        amount: String,
        image: MultipartBody.Part,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        // Called before the call is enqueued, so the presenter shows progress before any result
        // can arrive.
        output.onServiceRunning()
        // A new ServiceApi proxy is created from the RetroWeb client on every call.
        val serviceApi = RetroWeb.getClient().create(ServiceApi::class.java)
        val call = serviceApi.transferBank(
            auth, lang, accept, bankName, ownerAccount, accountNumber, amount, image
        )
        // enqueue returns at once, and Retrofit on Android delivers these callbacks on the main
        // thread by default.
        call.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(
                call: Call<BaseResponse>,
                response: Response<BaseResponse>
            ) {
                // isSuccessful means an HTTP status of 200 to 299; other statuses still reach
                // onResponse and go to onResponseError with their error body.
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            // Reached when no HTTP response was obtained, for example on a network error, or when
            // the response could not be converted.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

}
