/*
 * Runs the category products request through Retrofit and turns its outcome into the interactor
 * output callbacks. onServiceRunning fires before the call is queued; the call then runs
 * asynchronously, and one of the success, error or failure callbacks follows.
 */
package co.ixdevia.montagaty.UI.ProviderProfile.ProviderCategoryProducts

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.ProductsResponse.ProductsResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryProductsInterActor : CategoryProductsContract.InterActor {
    override fun getCategoryProducts(lang: String, accept: String, id: Int, output: MVPBaseInteractorOutput<ProductsResponse>)  {

        //Network Call
        output.onServiceRunning()
        val api = RetroWeb.getClient().create(ServiceApi::class.java)
        val call = api.getCategoryProducts(lang,accept,id)
        call.enqueue(object : Callback<ProductsResponse> {
            override fun onFailure(call: Call<ProductsResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
            override fun onResponse(call: Call<ProductsResponse>, response: Response<ProductsResponse>) {
                // Only 2xx status codes count as success; other codes go to onResponseError with
                // the raw response, while network or parsing failures arrive in onFailure.
                if (response.isSuccessful()) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }
        })




    }
}
