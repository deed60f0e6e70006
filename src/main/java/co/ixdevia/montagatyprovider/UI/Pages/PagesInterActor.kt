/*
 * Fetches a page through Retrofit's ServiceApi and reports each outcome to the given output from
 * the callback that Retrofit invokes asynchronously.
 */
package co.ixdevia.montagatyprovider.UI.Pages

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.PagesResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PagesInterActor : PagesContract.InterActor {
    override fun getPageData(lang: String, page: String, output: MVPBaseInteractorOutput<PagesResponse>) {
        // This is signalled before the call is queued, so the presenter shows progress first.
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).getPageData(lang, page).enqueue(object : Callback<PagesResponse> {
            override fun onFailure(call: Call<PagesResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

            override fun onResponse(call: Call<PagesResponse>, response: Response<PagesResponse>) {
                // Only 2xx replies count as success, while other codes go to onResponseError and
                // network or conversion failures reach onFailure.
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }
        })
    }
}
