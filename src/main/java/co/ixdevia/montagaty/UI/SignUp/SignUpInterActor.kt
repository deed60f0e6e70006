/*
 * Runs the sign-up screen's network requests through a ServiceApi built from RetroWeb's client:
 * the country list, a country's cities, and account creation with or without an avatar. Each
 * method tells its output that the service is running, then enqueues the call. It later reports
 * one of three outcomes: success for an HTTP 2xx, error for any other status, or failure when no
 * response arrives. The class is also the upload listener for the avatar body in SignUp.
 */
package co.ixdevia.montagaty.UI.SignUp

import android.util.Log

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.ListResponse
import co.ixdevia.montagaty.models.UserResponse.UserResponse
import co.ixdevia.montagaty.utils.ProgressRequestBody

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpInterActor : SignUpContract.InterActor, ProgressRequestBody.UploadCallbacks {
    /**
     * Upload progress, errors and completion from ProgressRequestBody are ignored, so callers only
     * see the start and end of the request through output.
     */
    override fun onProgressUpdate(percentage: Int) {}

    override fun onError() {}

    override fun onFinish() {}

    override fun getCountries(output: MVPBaseInteractorOutput<ListResponse>) {
        // Called synchronously before enqueue, so a presenter can show progress before any
        // callback arrives; enqueue returns at once and the result comes later through the
        // Callback.
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).getCountries()
                .enqueue(object : Callback<ListResponse> {
                    override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                        // A non-2xx status still produces a Response, so it goes to
                        // onResponseError, where the error body can be read, rather than to
                        // onResponseFailure.
                        if (response.isSuccessful)
                            output.onResponseSuccess(response)
                        else
                            output.onResponseError(response)
                    }

                    override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                        output.onResponseFailure(t)
                    }
                })
    }

    override fun getCities(countryId: Int, output: MVPBaseInteractorOutput<ListResponse>) {
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).getCities(countryId)
                .enqueue(object : Callback<ListResponse> {
                    override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                        if (response.isSuccessful)
                            output.onResponseSuccess(response)
                        else
                            output.onResponseError(response)
                    }

                    override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                        output.onResponseFailure(t)
                    }
                })
    }

    override fun SignUpWithOutImage(lang: String, contentType: String, userName: String, password: String, email: String, mobile: String, cityId: Int, deviceType: String, deviceId: String, lat: Double, lng: Double, output: MVPBaseInteractorOutput<UserResponse>) {
        output.onServiceRunning()
        RetroWeb.getClient().create(ServiceApi::class.java).signUpClientwithOutImage(lang, contentType, userName, mobile, password, email, deviceType, deviceId, cityId, lat, lng)
                .enqueue(object : Callback<UserResponse> {
                    override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                        if (response.isSuccessful) {
                            // Logs the body's code field for a successful HTTP reply; body() is
                            // nullable in Retrofit, hence the safe call.
                            Log.d("MAS", "onResponse: code" + " : " + response.body()?.code)

                            output.onResponseSuccess(response)
                        } else
                            output.onResponseError(response)
                    }

                    override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                        output.onResponseFailure(t)
                    }
                })
    }

    override fun SignUp(lang: String, contentType: String, userName: String, password: String, email: String, mobile: String, cityId: Int, imagePath: String, deviceType: String, deviceId: String, lat: Double, lng: Double, output: MVPBaseInteractorOutput<UserResponse>) {
        output.onServiceRunning()
        // The avatar is sent as a multipart part named avatar whose filename is the file's last
        // path segment, e.g. imagePath /sdcard/Pictures/me.jpg sends filename me.jpg;
        // ProgressRequestBody wraps the file with this instance as its listener.
        val file = File(imagePath)
        val fileBody = ProgressRequestBody(file, this)
        val filePart = MultipartBody.Part.createFormData("avatar", file.name, fileBody)
        // Only the password is wrapped in its own RequestBody with a multipart/form-data media
        // type; the other fields are handed to signUpClient as they are, and contentType is not
        // sent on this path.
        RetroWeb.getClient().create(ServiceApi::class.java).signUpClient(lang, userName, mobile, RequestBody.create("multipart/form-data".toMediaTypeOrNull(), password), email, deviceType, deviceId, cityId, filePart, lat, lng)
                .enqueue(object : Callback<UserResponse> {
                    override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                        if (response.isSuccessful)
                            output.onResponseSuccess(response)
                        else
                            output.onResponseError(response)
                    }

                    override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                        output.onResponseFailure(t)
                    }
                })
    }
}
