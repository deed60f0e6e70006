/*
 * Performs the edit-profile screen's three network calls: updating the profile, listing countries
 * and listing cities for a country. Each method calls output.onServiceRunning() before the
 * asynchronous Retrofit request is queued. The result is then routed the same way every time. A
 * transport failure goes to onResponseFailure, a 2xx status goes to onResponseSuccess, and any
 * other status goes to onResponseError. The profile update sends the multipart avatar request only
 * when an image path is given.
 */
package co.ixdevia.montagatyprovider.UI.EditProfile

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
 * The class is also the upload listener for the avatar body, and all three listener methods are
 * empty, so upload progress, errors and completion are ignored.
 */
class EditProfileInterActor : EditProfileContract.InterActor , ProgressRequestBody.UploadCallbacks {
    override fun onProgressUpdate(percentage: Int) {

    }

    override fun onError() {

    }

    override fun onFinish() {

    }

    override fun editProfile(
        auth: String,
        lang: String,
        accept: String,
        method: String,
        userName: String,
        mobile: String,
        email: String,
        cityId: Int,
        imagePath: String,
        lat: String,
        lng: String,
        output: MVPBaseInteractorOutput<UserResponse>
    ) {
        //show the progress bar
        output.onServiceRunning()

        // the avatar part, sent when a picture was picked (imagePath is "" otherwise)
        val fileToUpload = File(imagePath)
        // The file and its part are built before the branch, even when imagePath is "", but only
        // the editProfileWithImage call uses them.
        val requestBody = ProgressRequestBody(fileToUpload, this)
        // The part goes under the form name "avatar" and keeps the file's last path segment as its
        // file name. For example, "/sdcard/pics/me.jpg" is sent as "me.jpg".
        val image = MultipartBody.Part.createFormData("avatar", fileToUpload.name, requestBody)

        //get the data
        val api = RetroWeb.getClient().create(ServiceApi::class.java)
        (if (imagePath.isEmpty()) api.editProfile(auth, lang, accept, method, userName, mobile, email, cityId, lat, lng)
        else api.editProfileWithImage(auth, lang, accept, method, userName, mobile, email, cityId, lat, lng, image))
            .enqueue(object : Callback<UserResponse> {

                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    // isSuccessful only means a 2xx HTTP status. Any success flag inside the body
                    // is left for the output to check.
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }

            })
    }

    override fun getCountries(
        lang: String,
        output: MVPBaseInteractorOutput<ListResponse>
    ) {
        //show the progressbar
        output.onServiceRunning()
        //get the data
        RetroWeb.getClient().create(ServiceApi::class.java)
            .getCountries()
            .enqueue(object : Callback<ListResponse> {

                override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }

            })
    }


    /**
     * Only countryId is sent in the request; the cities come back as the same ListResponse type
     * used for countries.
     */
    override fun getCities(
        lang: String,
        countryId: Int,
        output: MVPBaseInteractorOutput<ListResponse>
    ) {
        //show the progressbar
        output.onServiceRunning()
        //get the data
        RetroWeb.getClient().create(ServiceApi::class.java)
            .getCities(countryId)
            .enqueue(object : Callback<ListResponse> {

                override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                    output.onResponseFailure(t)
                }

                override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                    if (response.isSuccessful) {
                        output.onResponseSuccess(response)
                    } else {
                        output.onResponseError(response)
                    }
                }

            })
    }
}
