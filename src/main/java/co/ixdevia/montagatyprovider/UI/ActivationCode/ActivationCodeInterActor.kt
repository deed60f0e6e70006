/*
 * Sends the account activation code to the server and reports the outcome through the interactor
 * output contract. Progress is reported before the request is queued; Retrofit then calls back
 * once, with a 2xx reply going to onResponseSuccess, any other status to onResponseError, and a
 * request that gets no usable reply to onResponseFailure.
 */
package co.ixdevia.montagatyprovider.UI.ActivationCode

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivationCodeInterActor : ActivationCodeContract.InterActor {

    override fun activateAccount(lang: String, auth: String, accept: String, contentType: String, code: String,
                                 getBackResponse: MVPBaseInteractorOutput<UserResponse>) {
        getBackResponse.onServiceRunning()
        // A new ServiceApi is created from the shared client on every call, and the callbacks run
        // on Retrofit's Android callback executor, the main thread.
        RetroWeb.getClient().create(ServiceApi::class.java)
                .activate(lang, auth, accept, contentType, code).enqueue(object : Callback<UserResponse> {
                    override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                        if (response.isSuccessful)
                            getBackResponse.onResponseSuccess(response)
                        else
                            getBackResponse.onResponseError(response)
                    }

                    override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                        getBackResponse.onResponseFailure(t)
                    }
                })
    }
}
