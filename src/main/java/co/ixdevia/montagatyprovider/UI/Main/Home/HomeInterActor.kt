/*
 * Fetches the new-orders list over Retrofit and reports each stage of the call to an
 * MVPBaseInteractorOutput.
 */
package co.ixdevia.montagatyprovider.UI.Main.Home

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeInterActor : HomeContract.InterActor {

    override fun getNewOrders(auth: String, lang: String, output: MVPBaseInteractorOutput<OrderListResponse>) {
        // Signalled before the request is queued, so the view's progress shows while the call is
        // in flight.
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java)
            .getNewOrders(auth,lang).enqueue(object : Callback<OrderListResponse> {
                override fun onResponse(call: Call<OrderListResponse>, response: Response<OrderListResponse>) {
                    // Only a 2xx status counts as success; other statuses pass on the raw response
                    // so the error body can be read, while network or parsing problems go to
                    // onFailure.
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }

                override fun onFailure(call: Call<OrderListResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }
            })
    }

}
