/*
 * Fetches bank accounts with Retrofit by passing the language code to ServiceApi. It signals
 * onServiceRunning before the call is queued. Afterwards it reports one outcome asynchronously:
 * success for a 2xx response, error for any other HTTP status, or failure when no response
 * arrived.
 */
package co.ixdevia.montagatyprovider.UI.BankAccounts

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.UserResponse.BankAccountsResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BankAccountsInterActor:BankAccountsContract.InterActor {
    override fun getBankAccounts(lang:String,output: MVPBaseInteractorOutput<BankAccountsResponse>) {
        // Runs synchronously on the caller's thread, so the progress dialog appears before the
        // request is sent.
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).getBankAccounts(lang).enqueue(object : Callback<BankAccountsResponse>{
            override fun onFailure(call: Call<BankAccountsResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

            override fun onResponse(
                call: Call<BankAccountsResponse>,
                response: Response<BankAccountsResponse>
            ) {
                // isSuccessful covers codes 200 to 299, so a 404 or a 500 goes to onResponseError.
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

        })
    }
}
