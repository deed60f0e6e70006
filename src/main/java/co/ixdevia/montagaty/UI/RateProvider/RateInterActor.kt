/*
 * Sends the rating request through the Retrofit ServiceApi and reports progress and outcome to the
 * given output.
 */
package co.ixdevia.montagaty.UI.RateProvider

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RateInterActor : RateContract.InterActor {
    override fun finishOrder(auth: String, lang: String, id: Int, method:String,rate: Float, output: MVPBaseInteractorOutput<BaseResponse>) {
        // This is reported before the call is queued, so the caller can show progress before any
        // callback arrives.
        output.onServiceRunning()
        RetroWeb.client
            .create(ServiceApi::class.java).finishOrder(auth,lang,id,method,rate)
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    // HTTP responses outside the success range go to onResponseError, where the
                    // caller reads their error body.
                    if (response.isSuccessful()) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }

                // Failures that produce no HTTP response to report end up here.
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

            })

    }
}
