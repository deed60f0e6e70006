/*
 * Fetches the country and city lists through a Retrofit ServiceApi client, and builds a partial
 * user for the sign-up flow. Each list call first signals onServiceRunning and then enqueues its
 * request asynchronously. The result goes to one of three output callbacks: success for 2xx
 * replies, error for other HTTP replies, and failure when no usable reply was obtained.
 * continueSignUp makes no network call; it builds the model synchronously and passes it to
 * onSetData. The class keeps no state between calls.
 */
package co.ixdevia.montagatyprovider.UI.FirstSignUp

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.ListResponse
import co.ixdevia.montagatyprovider.models.UserResponse.UserModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FirstSignUpInterActor : FirstSignUpContract.InterActor {


    override fun getCountries(output: MVPBaseInteractorOutput<ListResponse>) {

        // Called before enqueue so the presenter can show progress before any callback can arrive.
        output.onServiceRunning()

        RetroWeb.getClient().create(ServiceApi::class.java)
                .getCountries().enqueue(object : Callback<ListResponse> {
                    override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                        // isSuccessful is true for codes 200 to 299; a 404, for example, goes to
                        // onResponseError with its error body still readable.
                        if (response.isSuccessful)
                            output.onResponseSuccess(response)
                        else
                            output.onResponseError(response)

                    }

                    // Reached when the request produced no HTTP reply, for example when there is
                    // no connectivity.
                    override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                        output.onResponseFailure(t)
                    }
                })
    }

    /**
     * Follows the same flow as getCountries, with countryId passed to the cities endpoint.
     */
    override fun getCities(countryId: Int, output: MVPBaseInteractorOutput<ListResponse>) {

        output.onServiceRunning()

        RetroWeb.getClient().create(ServiceApi::class.java)
                .getCities(countryId).enqueue(object : Callback<ListResponse> {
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

    override fun continueSignUp(userName: String, password: String, confirmPassword: String, email: String,
                                mobile: String, cityId: Int, lat: String, lng: String, identityNumber: String,
                                output: FirstSignUpContract.InterActorOutput) {


        // Partial user for the next sign-up page; the remaining fields are filled in later
        val userModel = UserModel(
                null,userName,
                "provider",password,mobile,
                email,null,null,
                "ar",lat,lng,
                null,cityId,
                null,null,
                "available",identityNumber,
                null,null)

        // Delivered on the caller's thread before this method returns.
        output.onSetData(userModel)
    }
}
