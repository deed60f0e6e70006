/*
 * Sends the sign-up and category requests through Retrofit and reports each outcome to the
 * MVPBaseInteractorOutput that the caller passes in. Each method first calls onServiceRunning and
 * then enqueues the call, so the result arrives later in the Retrofit callback. A 2xx response
 * goes to onResponseSuccess, any other HTTP status goes to onResponseError, and a call that got no
 * response goes to onResponseFailure. signUp sends the picture as a multipart part named "avatar",
 * wrapped in a ProgressRequestBody that reports back to this object. signUpWithOutImage sends the
 * same fields with no file.
 */
package co.ixdevia.montagatyprovider.UI.SecondSignUp

import android.util.Log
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

/**
 * Implements UploadCallbacks so that signUp can hand itself to ProgressRequestBody as the listener
 * for upload events.
 */
class SecondSignUpInterActor : SecondSignUpContract.InterActor,ProgressRequestBody.UploadCallbacks  {
    override fun onProgressUpdate(percentage: Int) {

    }

    override fun onError() {
    }

    override fun onFinish() {
    }

    override fun signUp(
        lang: String,
        contentType: String,
        username: String,
        mobile: String,
        password: String,
        email: String,
        deviceType: String,
        deviceId: String,
        imagePath: String,
        cityId: Int,
        storeName: String,
        deliveryPrice: Double,
        numberCivilRegistry: String,
        categories: String,
        lat: String,
        lng: String,
        output: MVPBaseInteractorOutput<UserResponse>
    ) {
        // Runs before the request is built so the presenter can show progress before anything is
        // sent.
        output.onServiceRunning()
        // imagePath is used as a local file path, and the file's own name becomes the filename of
        // the upload part.
        val requestFile = File(imagePath)
        val requestBody = ProgressRequestBody(requestFile, this)
        // For example, a path ending in /pics/shop.jpg is sent as part "avatar" with filename
        // shop.jpg. mobile and password are also wrapped as form-data parts below, while the other
        // fields go to signUpProvider unchanged.
        val body: MultipartBody.Part =
            MultipartBody.Part.createFormData("avatar", requestFile.name, requestBody)
        // Builds a fresh service from the shared client on each call.
        RetroWeb.getClient().create(ServiceApi::class.java)
            .signUpProvider(
                lang,
                username,
                MultipartBody.Part.createFormData("mobile", mobile),
                MultipartBody.Part.createFormData("password", password),
                deviceType,
                deviceId,
                body,
                cityId,
                storeName,
                deliveryPrice,
                numberCivilRegistry,
                categories,
                lat,
                lng
            )
            .enqueue(object : Callback<UserResponse> {
                // Runs for every HTTP response. isSuccessful holds only for codes 200 to 299, so a
                // 422, for example, goes to onResponseError and the presenter reads its error
                // body.
                override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
                ) {
                    if (response.isSuccessful) {
                        Log.d("SAL", "onResponse: succ")
                        output.onResponseSuccess(response)
                    } else {
                        Log.d("SAL", "onResponse: fail")
                        output.onResponseError(response)
                    }
                }

                // Reached when no HTTP response was received, for example on a network error. In
                // that case onResponse is not called.
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }
            })
    }

    /**
     * Same flow as signUp, but calls signUpProviderWithoutImage: mobile and password are passed as
     * plain strings rather than form-data parts, and no avatar part is sent.
     */
    override fun signUpWithOutImage(
        lang: String, contentType: String, username: String, mobile: String, password: String, email: String,
        deviceType: String, deviceId: String, cityId: Int, storeName: String, deliveryPrice: Double, numberCivilRegistry: String,
        categories: String, lat: String, lng: String, output: MVPBaseInteractorOutput<UserResponse>
    ) {
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java)
            .signUpProviderWithoutImage(
                lang, username, mobile, password, deviceType, deviceId, cityId, storeName, deliveryPrice, numberCivilRegistry,
                categories, lat, lng
            )
            .enqueue(object : Callback<UserResponse> {
                override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
                ) {
                    if (response.isSuccessful) {
                        Log.d("SAL", "onResponse: succ : "+response.body()!!.code)
                        output.onResponseSuccess(response)
                    } else {
                        Log.d("SAL", "onResponse: fail : "+response.body())
                        output.onResponseError(response)
                    }
                }

                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }
            })
    }

    /**
     * Fetches the category list with no arguments. The presenter passes the body's data list to
     * the view.
     */
    override fun getCategories(output: MVPBaseInteractorOutput<ListResponse>) {
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java)
            .getCategories()
            .enqueue(object : Callback<ListResponse> {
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


    }
