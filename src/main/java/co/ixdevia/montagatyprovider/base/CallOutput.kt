package co.ixdevia.montagatyprovider.base

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the call and reports it to [output] as the interactors do: running first, then a 2xx reply
 * to onResponseSuccess, another status to onResponseError, no reply to onResponseFailure.
 */
fun <T> Call<T>.enqueue(output: MVPBaseInteractorOutput<T>) {
    // Before enqueue, so the running state is shown before any callback.
    output.onServiceRunning()
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // isSuccessful means a 200 to 299 status; a 404 goes to onResponseError with its body
            // unread.
            if (response.isSuccessful) output.onResponseSuccess(response) else output.onResponseError(response)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            output.onResponseFailure(t)
        }
    })
}
