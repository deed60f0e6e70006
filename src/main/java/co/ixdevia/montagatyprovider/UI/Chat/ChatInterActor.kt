/*
 * Starts each chat network request and sends its result back to the caller's output. Every method
 * first signals onServiceRunning, then builds a ServiceApi from the RetroWeb client and enqueues
 * the call. The result arrives later, through a callback, as onResponseSuccess, onResponseError or
 * onResponseFailure on that same output. Image messages are sent as multipart form data wrapped in
 * ProgressRequestBody.
 */
package co.ixdevia.montagatyprovider.UI.Chat

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.MessagesResponse.MessagesResponse
import co.ixdevia.montagatyprovider.utils.ProgressRequestBody
import java.io.File
import okhttp3.MultipartBody
import retrofit2.Call

class ChatInterActor : ChatContract.InterActor, ProgressRequestBody.UploadCallbacks {
    override fun getChatHistory(
        auth: String,
        lang: String,
        id: Int,
        output: MVPBaseInteractorOutput<MessagesResponse>
    ) {
        // This runs synchronously, before the request is enqueued, so the caller can show progress
        // before any callback can fire.
        output.onServiceRunning()
        // A new ServiceApi proxy is created on each call; no service instance is kept between
        // requests.
        val service = RetroWeb.getClient().create(ServiceApi::class.java)
        val call:Call<MessagesResponse> = service.getChatHistory(auth,lang,id)
        // enqueue returns at once and the request runs in the background.
        call.enqueue(GetChatHistoryCallback(output))
    }

    override fun sendTextMessage(
        auth: String,
        lang: String,
        id: Int,
        type: String,
        message: String,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        output.onServiceRunning()
        val service = RetroWeb.getClient().create(ServiceApi::class.java)
        val call:Call<BaseResponse> = service.sendTextMessage(auth,lang,id,type,message)
        call.enqueue(SendTextMessageCallback(output))
    }

    override fun sendImageMessage(
        auth: String,
        lang: String,
        id: Int,
        type: String,
        imagePath: String,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        output.onServiceRunning()
        val f = File(imagePath)
        // Upload progress is reported back to this interactor's UploadCallbacks
        val fileBody = ProgressRequestBody(f, this)
        // The file goes under the form field "message" and keeps its own file name, so
        // "/sdcard/a.jpg" is uploaded with filename "a.jpg".
        val message = MultipartBody.Part.createFormData("message", f.name, fileBody)
        val service = RetroWeb.getClient().create(ServiceApi::class.java)
        val call:Call<BaseResponse> = service.sendImageMessage(auth,lang,id,type,message)
        // The upload result comes back through the same output as text messages, by way of
        // SendImageMessageCallback.
        call.enqueue(SendImageMessageCallback(output))
    }

    override fun onProgressUpdate(percentage: Int) {

    }

    override fun onError() {

    }

    override fun onFinish() {

    }
}
