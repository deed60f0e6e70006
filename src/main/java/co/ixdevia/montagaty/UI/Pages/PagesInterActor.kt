/*
 * Fetches one page from the server for a language and page key and reports each stage of the
 * request to the given output.
 */
package co.ixdevia.montagaty.UI.Pages

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.PagesResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PagesInterActor:PagesContract.InterActor {
    override fun getPageData(lang: String,page: String, output: MVPBaseInteractorOutput<PagesResponse>) {
        // Called before the request is queued, so the progress dialog shows before any result can
        // arrive.
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java)
            .getPageData(lang,page)
            .enqueue(object : Callback<PagesResponse> {
                // Reached when no HTTP response is obtained, such as on a network error or a body
                // that cannot be converted.
                override fun onFailure(call: Call<PagesResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(
                    call: Call<PagesResponse>,
                    response: Response<PagesResponse>
                ) {
                    // Only 2xx statuses count as success; any other status goes to
                    // onResponseError, which carries the error body.
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }

            })
    }

}
