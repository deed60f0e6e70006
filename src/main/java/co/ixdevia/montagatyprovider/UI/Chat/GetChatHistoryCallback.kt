/*
 * Turns the Retrofit result of a chat-history request into calls on the interactor output. A 2xx
 * status counts as success and any other status as an error response. Transport failures go to
 * onResponseFailure.
 */
package co.ixdevia.montagatyprovider.UI.Chat

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.MessagesResponse.MessagesResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GetChatHistoryCallback(val output: MVPBaseInteractorOutput<MessagesResponse>) : Callback<MessagesResponse> {
    override fun onResponse(call: Call<MessagesResponse>, response: Response<MessagesResponse>) {
        // isSuccessful covers codes 200 to 299, so a 404 is sent to onResponseError with its error
        // body.
        if (response.isSuccessful) {
            output.onResponseSuccess(response)
        } else {
            output.onResponseError(response)
        }
    }

    override fun onFailure(call: Call<MessagesResponse>, t: Throwable) {
        // This runs when no HTTP response was received, for example on a network error.
        output.onResponseFailure(t)
    }
}
