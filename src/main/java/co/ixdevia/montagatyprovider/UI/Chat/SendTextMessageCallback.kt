/*
 * Passes the result of a text-message send to the interactor output. A 2xx status counts as
 * success and any other status as an error response. Failures with no HTTP response go to
 * onResponseFailure.
 */
package co.ixdevia.montagatyprovider.UI.Chat

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SendTextMessageCallback(val output: MVPBaseInteractorOutput<BaseResponse>) : Callback<BaseResponse> {
    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        // A 201 counts as success; a 401 goes to onResponseError.
        if (response.isSuccessful) {
            output.onResponseSuccess(response)
        } else {
            output.onResponseError(response)
        }
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        // This runs when no HTTP response arrived, so there is no error body to read.
        output.onResponseFailure(t)
    }
}
