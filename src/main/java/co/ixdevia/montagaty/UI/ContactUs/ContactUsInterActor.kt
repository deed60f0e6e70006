/*
 * Sends the contact form to the server with Retrofit and turns the outcome into calls on the given
 * output. onServiceRunning comes before the request is queued. When the call completes, exactly
 * one of onResponseSuccess, onResponseError or onResponseFailure follows.
 */
package co.ixdevia.montagaty.UI.ContactUs

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.BaseResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactUsInterActor : ContactUsContract.InterActor {
    override fun contactUs(
        auth: String,
        lang: String,
        name: String,
        mobile: String,
        title: String,
        message: String,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        // Called before enqueue, so progress is showing before any result can arrive.
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java)
            .contactUs(auth, lang, name, mobile, title, message)
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    // A 2xx status counts as success. Any other HTTP status goes to
                    // onResponseError with its error body still unread, while network or
                    // conversion errors arrive in onFailure instead.
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }
            })
    }
}
