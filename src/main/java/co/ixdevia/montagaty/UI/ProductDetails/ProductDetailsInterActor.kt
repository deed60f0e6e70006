/*
 * Runs the two product-details requests through Retrofit and routes each outcome into the caller's
 * MVPBaseInteractorOutput. Both methods follow the same order: they signal onServiceRunning, build
 * a ServiceApi from RetroWeb.client, enqueue the call, and then map the asynchronous result to one
 * of success, error or failure.
 */
package co.ixdevia.montagaty.UI.ProductDetails

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.ProductDetailsResponse.ProductDetailsResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductDetailsInterActor : ProductDetailsContract.InterActor {
    override fun getProductDetails(lang: String, accept: String, productId: Int,
                                   output: MVPBaseInteractorOutput<ProductDetailsResponse>) {
        // This is signalled synchronously before the request is queued, so the caller can show
        // progress before any callback fires.
        output.onServiceRunning()
        RetroWeb.client.create(ServiceApi::class.java).showProductDetails(lang,accept,productId).enqueue(object :
            Callback<ProductDetailsResponse> {
            override fun onResponse(
                call: Call<ProductDetailsResponse>,
                response: Response<ProductDetailsResponse>) {
                // isSuccessful means an HTTP 2xx code. Any other status still reaches onResponse
                // and goes to onResponseError with the unparsed error body.
                if (response.isSuccessful) output.onResponseSuccess(response)
                else output.onResponseError(response)
            }
            override fun onFailure(call: Call<ProductDetailsResponse>, t: Throwable) {
                // Reached when no HTTP response was obtained or it could not be converted, such as
                // on a network error.
                output.onResponseFailure(t)
            }

        })
    }

    override fun addToCart(
        auth: String,
        lang: String,
        accept: String,
        productId: Int,
        count: Int,
        additions: String?,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        output.onServiceRunning()
        RetroWeb.client.create(ServiceApi::class.java).addToCart(auth,lang,accept,productId,count,additions).enqueue(object :
            Callback<BaseResponse> {
            override fun onResponse(
                call: Call<BaseResponse>,
                response: Response<BaseResponse>) {
                if (response.isSuccessful) output.onResponseSuccess(response)
                else output.onResponseError(response)
            }
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

        })
    }

}
