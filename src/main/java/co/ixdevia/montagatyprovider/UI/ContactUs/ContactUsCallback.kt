/*
 * Adapts Retrofit's callback to MVPBaseInteractorOutput. A 2xx response goes to onResponseSuccess,
 * any other HTTP status goes to onResponseError with the raw response, and a network or conversion
 * failure goes to onResponseFailure.
 */
package co.ixdevia.montagatyprovider.UI.ContactUs

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.BaseResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactUsCallback(private val output: MVPBaseInteractorOutput<BaseResponse>) : Callback<BaseResponse> {

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {

        if (response.isSuccessful) {
            output.onResponseSuccess(response)
        } else {
            output.onResponseError(response)
        }
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        output.onResponseFailure(t)
    }

}
