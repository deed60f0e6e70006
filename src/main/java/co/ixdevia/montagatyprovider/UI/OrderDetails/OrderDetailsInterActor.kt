/*
 * Runs the order details requests over Retrofit and reports each outcome to the caller's
 * MVPBaseInteractorOutput. All four methods follow one pattern: signal onServiceRunning, build a
 * ServiceApi from RetroWeb's client, enqueue the call asynchronously, then route the result to
 * exactly one of success, error or failure. The class holds no fields, so calls can overlap and
 * each answer goes only to the output passed with it.
 */
package co.ixdevia.montagatyprovider.UI.OrderDetails

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.OrderDetailsResponse.OrderDetailsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderDetailsInterActor : OrderDetailsContract.InterActor {

    override fun getOrderDetails(
        auth: String,
        lang: String,
        id: Int,
        output: MVPBaseInteractorOutput<OrderDetailsResponse>
    ) {
        // Called synchronously before the call is enqueued, so the caller's progress signal always
        // comes before any result callback for this request.
        output.onServiceRunning()
        // A new ServiceApi proxy is created on each call, and auth, lang and id are passed to the
        // endpoint unchanged.
        RetroWeb.getClient().create(ServiceApi::class.java)
            .getOrderDetails(auth, lang, id)
            .enqueue(object : Callback<OrderDetailsResponse> {
                // Retrofit calls this when no HTTP response was obtained, for example on a network
                // error or a failure to convert the body. The throwable goes to the output as is.
                override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(
                    call: Call<OrderDetailsResponse>,
                    response: Response<OrderDetailsResponse>
                ) {
                    // isSuccessful is true only for HTTP codes 200 to 299. A 404 or 500 still
                    // arrives here rather than in onFailure, and it goes to onResponseError with
                    // its error body still unread.
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }
            })

    }

    override fun acceptOrder(
        auth: String,
        lang: String,
        id: Int,
        method: String,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        output.onServiceRunning()
        // Same flow as getOrderDetails, except that the method string is sent to the accept
        // endpoint alongside the id and the result type is BaseResponse.
        RetroWeb.getClient().create(ServiceApi::class.java)
            .acceptOrder(auth, lang, id, method)
            .enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }
            })
    }

    override fun rejectOrder(
        auth: String,
        lang: String,
        id: Int,
        method: String,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        output.onServiceRunning()
        // Mirrors acceptOrder but calls the reject endpoint, and outcomes are routed the same way.
        RetroWeb.getClient().create(ServiceApi::class.java)
            .rejectOrder(auth, lang, id, method)
            .enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }
            })
    }

    override fun startOrder(
        auth: String,
        lang: String,
        id: Int,
        method: String,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        output.onServiceRunning()
        // Mirrors acceptOrder for the start endpoint.
        RetroWeb.getClient().create(ServiceApi::class.java)
            .startOrder(auth, lang, id, method)
            .enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }
            })
    }

}
