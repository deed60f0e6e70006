/*
 * Sends store-edit and category requests through the Retrofit ServiceApi and reports each outcome
 * to an MVPBaseInteractorOutput. Every method first calls onServiceRunning, then enqueues an
 * asynchronous call. Its callback sends a 2xx response to onResponseSuccess, any other HTTP status
 * to onResponseError, and a thrown failure such as a network error to onResponseFailure. The image
 * variant wraps the file in a ProgressRequestBody that reports back to this object, which is why
 * the class also implements its upload callbacks. No state is kept between calls.
 */
package co.ixdevia.montagatyprovider.UI.EditStore

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserResponse
import co.ixdevia.montagatyprovider.utils.ProgressRequestBody
import java.io.File
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditStoreInterActor : EditStoreContract.InterActor, ProgressRequestBody.UploadCallbacks {
    override fun editProfileWithOutImage(
        auth: String,
        lang: String,
        accept: String,
        method: String,
        storeName: String,
        deliveryPrice: Double,
        categries: String?,
        output: MVPBaseInteractorOutput<UserResponse>
    ) {
        // Signalled before the request is enqueued, so the caller can show progress before any
        // callback can arrive.
        output.onServiceRunning()
        (RetroWeb.getClient().create(ServiceApi::class.java)).editStoreWithOutImage(auth,lang,accept,method,storeName,deliveryPrice,categries)
            .enqueue(object : Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
                ) {
                    // isSuccessful covers HTTP codes 200 to 299; a 404 or 500 still arrives in
                    // onResponse and is passed to onResponseError, not onFailure.
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }


            })
    }

    override fun editProfileWithImage(
        auth: String,
        lang: String,
        accept: String,
        method: String,
        storeName: String,
        deliveryPrice: Double,
        categries: String?,
        imagePath: String,
        output: MVPBaseInteractorOutput<UserResponse>
    ) {

        output.onServiceRunning()
        // The name sent with the part is the last path segment, e.g. "/sdcard/a/logo.jpg" gives
        // "logo.jpg".
        val imagefile = File(imagePath)
        val fileBody = ProgressRequestBody(imagefile, this)
        // The image is sent under the form field name "avatar", alongside the text fields passed
        // to editStoreWithImage.
        var imagePart =
            MultipartBody.Part.createFormData("avatar", imagefile.getName(), fileBody)


    (RetroWeb.getClient().create(ServiceApi::class.java))
        .editStoreWithImage(auth,lang,accept,method, storeName,deliveryPrice,categries,imagePart)
            .enqueue(object : Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
                ) {
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }


            })
    }

    override fun getCategories(output: MVPBaseInteractorOutput<ListResponse>) {
        output.onServiceRunning()
        (RetroWeb.getClient().create(ServiceApi::class.java)).getCategories().enqueue(object :
            Callback<ListResponse> {
            override fun onResponse(
                call: Call<ListResponse>,
                response: Response<ListResponse>
            ) {
                if (response.isSuccessful) {
                    output.onResponseSuccess(response)
                } else {
                    output.onResponseError(response)
                }
            }

            override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }


        })
    }

    /**
     * Upload progress, error and finish events from ProgressRequestBody land in these three
     * methods; their bodies are empty, so none of these events reaches the output.
     */
    override fun onProgressUpdate(percentage: Int) {

    }

    override fun onError() {

    }

    override fun onFinish() {

    }

}
