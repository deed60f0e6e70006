/*
 * Requests the current orders through the Retrofit ServiceApi and passes the outcome to a
 * listener.
 */
package co.ixdevia.montagatyprovider.UI.Main.Orders

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrdersInterActor : OrdersContract.InterActor {
    override fun getCurrentOrders(
        auth: String,
        lang: String,
        listener: MVPBaseInteractorOutput<OrderListResponse>
    ) {
        // Runs before enqueue, so the listener learns of the request before any result arrives.
        listener.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).getCurrentOrders(auth, lang)
            .enqueue(object : Callback<OrderListResponse> {
                override fun onResponse(
                    call: Call<OrderListResponse>,
                    response: Response<OrderListResponse>
                ) {
                    // Only an HTTP 2xx status counts as success; any other status goes to
                    // onResponseError with the response, whose error body the presenter then
                    // reads.
                    if (response.isSuccessful)
                        listener.onResponseSuccess(response)
                    else
                        listener.onResponseError(response)
                }

                // Called when no response is received or the response can't be read, such as on a
                // network error.
                override fun onFailure(call: Call<OrderListResponse>, t: Throwable) {
                    listener.onResponseFailure(t)
                }
            })
    }
}
