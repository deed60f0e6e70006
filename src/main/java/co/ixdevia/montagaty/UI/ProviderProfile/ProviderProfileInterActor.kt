/*
 * Sends the provider-details request through Retrofit and turns its outcome into output callbacks.
 * onServiceRunning is called first, and then exactly one of onResponseSuccess, onResponseError or
 * onResponseFailure follows.
 */
package co.ixdevia.montagaty.UI.ProviderProfile

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.ProviderDetailsResponse.ProviderDetailsResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProviderProfileInterActor : ProviderProfileContract.InterActor{
    override fun getProviderData(lang: String, accept: String,id:Int, output: MVPBaseInteractorOutput<ProviderDetailsResponse>) {
        // Called synchronously before the call is queued, so progress appears before any result
        // can arrive.
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).showProviderDetails(lang,accept,id)
            .enqueue(object : Callback<ProviderDetailsResponse>{
                override fun onFailure(call: Call<ProviderDetailsResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(call: Call<ProviderDetailsResponse>, response: Response<ProviderDetailsResponse>) {
                    // Only 2xx codes count as successful; any other code passes the whole Response
                    // on, so the presenter can read its error body.
                    if (response.isSuccessful){
                        output.onResponseSuccess(response)
                    }else{
                        output.onResponseError(response)
                    }
                }
            })
    }
}
