/*
 * Runs the chat screen's network calls through Retrofit: loading a conversation's history, posting
 * a text message, and uploading an image as a multipart part. Each method first tells its output
 * that work has started, then builds a ServiceApi from RetroWeb's client and enqueues the call.
 * The result goes to exactly one of three output callbacks: success for a 2xx reply, error for any
 * other HTTP status, or failure when no HTTP response arrives.
 */
package co.ixdevia.montagaty.UI.Chat

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.MessagesResponse.MessagesResponse
import co.ixdevia.montagaty.utils.ProgressRequestBody
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also serves as the upload listener passed to each ProgressRequestBody it creates, so
 * image-upload events arrive at the three overrides at the end.
 */
class ChatInterActor : ChatContract.InterActor, ProgressRequestBody.UploadCallbacks {
    override fun getChatHistory(
        auth: String,
        lang: String,
        id: Int,
        output: MVPBaseInteractorOutput<MessagesResponse>
    ) {
        // Called before enqueue, so the caller can show progress before either callback can fire.
        output.onServiceRunning()
        // enqueue returns at once and the reply arrives later through the callback, so this method
        // returns nothing itself.
        RetroWeb.getClient().create(ServiceApi::class.java).getChatHistory(auth, lang, id)
            .enqueue(object : Callback<MessagesResponse> {
                override fun onResponse(
                    call: Call<MessagesResponse>,
                    response: Response<MessagesResponse>
                ) {
                    // isSuccessful is true only for codes 200 to 299; a 404 or 500 still lands in
                    // onResponse and is passed on as an error with its body.
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }

                }

                // Reached when there is no usable HTTP response, for example no connection, a
                // timeout, or a body that could not be converted.
                override fun onFailure(call: Call<MessagesResponse>, t: Throwable) {
                    output.onResponseFailure(t)


                }
            })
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
        RetroWeb.getClient().create(ServiceApi::class.java)
            .sendTextMessage(auth, lang, id, type, message)
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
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

    override fun sendImageMessage(
        auth: String,
        lang: String,
        id: Int,
        type: String,
        imagePath: String,
        output: MVPBaseInteractorOutput<BaseResponse>
    ) {
        output.onServiceRunning()
        val file = File(imagePath)
        // Wraps the file so that upload progress goes to this object's UploadCallbacks overrides.
        val fileBody: RequestBody = ProgressRequestBody(file, this)
        val part: MultipartBody.Part =
            MultipartBody.Part.createFormData("message", file.name, fileBody)
        RetroWeb.getClient().create(ServiceApi::class.java)
            .sendImageMessage(auth, lang, id, type, part)
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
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

    override fun onFinish() {

    }

    override fun onError() {

    }

    override fun onProgressUpdate(percentage: Int) {

    }
}
