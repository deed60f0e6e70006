/*
 * Sends the edit-profile, country-list and city-list requests through Retrofit and reports each
 * outcome to the caller's MVPBaseInteractorOutput. Each method first calls onServiceRunning
 * synchronously. It then builds a ServiceApi from the shared RetroWeb client and enqueues the
 * call. Retrofit later invokes exactly one of onResponseSuccess, onResponseError or
 * onResponseFailure, so the caller can pair its progress start with a single end.
 */
package co.ixdevia.montagaty.UI.EditProfile

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.ListResponse
import co.ixdevia.montagaty.models.UserResponse.UserResponse
import co.ixdevia.montagaty.utils.ProgressRequestBody

import java.io.File

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also serves as the UploadCallbacks handed to ProgressRequestBody, so upload progress, error and
 * finish for the avatar come back to this object.
 */
class EditProfileInterActor : EditProfileContract.InterActor, ProgressRequestBody.UploadCallbacks {
    override fun editProfileWithImage(auth: String, lang: String, accept: String, method: String, userName: String, mobile: String, email: String, cityId: Int, imagePath: String, lat: String, lng: String, output: MVPBaseInteractorOutput<UserResponse>) {
        output.onServiceRunning()
        val file = File(imagePath)
        val fileBody = ProgressRequestBody(file,this)
        // Wraps the file in ProgressRequestBody for progress reporting, then sends it as the
        // multipart field avatar, using the file's own name as the filename.
        val filePart = MultipartBody.Part.createFormData("avatar",file.name,fileBody)
        RetroWeb.client.create(ServiceApi::class.java).editProfileWithImage(auth,lang,accept,method,userName,mobile,email,cityId,lat,lng,filePart).enqueue(object : Callback<UserResponse>{
            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                // isSuccessful holds only for HTTP codes 200 to 299. A 422, for example, goes to
                // onResponseError with its error body still unread.
                if(response.isSuccessful){
                    output.onResponseSuccess(response)
                }else{
                    output.onResponseError(response)
                }
            }

            // Reached when no HTTP response is obtained, such as a network error or a body that
            // cannot be converted, so there is no response object to pass on.
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

    override fun editProfileWithOutImage(auth: String, lang: String, accept: String, method: String, userName: String, mobile: String, email: String, cityId: Int, lat: String, lng: String, output: MVPBaseInteractorOutput<UserResponse>) {
        output.onServiceRunning()
        // Follows the same flow as the image variant but has no multipart part, so no avatar is
        // sent with the other fields.
        RetroWeb.client.create(ServiceApi::class.java).editProfileWithOutImage(auth,lang,accept,method,userName,mobile,email,cityId,lat,lng).enqueue(object: Callback<UserResponse>{
            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                if(response.isSuccessful){
                    output.onResponseSuccess(response)
                }else{
                    output.onResponseError(response)
                }
            }

            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

        })
    }

    override fun getCountries(lang: String, output: MVPBaseInteractorOutput<ListResponse>) {
        output.onServiceRunning()
        // The country list result is routed the same way as the profile calls. Codes 2xx go to
        // success, other codes go to error, and no response goes to failure.
        RetroWeb.client.create(ServiceApi::class.java).getCountries().enqueue(object : Callback<ListResponse>{
            override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                if(response.isSuccessful){
                    output.onResponseSuccess(response)
                }else{
                    output.onResponseError(response)
                }
            }
            override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }
        })
    }

    override fun getCities(lang: String, countryId: Int, output: MVPBaseInteractorOutput<ListResponse>) {
        output.onServiceRunning()
        // Requests the cities of countryId. EditProfilePresenter calls this only with a nonzero
        // id.
        RetroWeb.client.create(ServiceApi::class.java).getCities(countryId).enqueue(object : Callback<ListResponse>{
            override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                if(response.isSuccessful){
                    output.onResponseSuccess(response)
                }else{
                    output.onResponseError(response)
                }
            }

            override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                output.onResponseFailure(t)
            }

        })
    }

    override fun onProgressUpdate(percentage: Int) {
    }

    override fun onError() {
    }

    override fun onFinish() {
    }
}
