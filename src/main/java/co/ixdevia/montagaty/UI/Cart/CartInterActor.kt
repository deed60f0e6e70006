/*
 * Runs the cart's three server calls, each queued with Retrofit: showing the cart, deleting an
 * item by id, and creating an order at a latitude and longitude. Each call first tells the output
 * that it is running, then uses the callback from one shared builder, so all three sort their
 * replies the same way.
 */
package co.ixdevia.montagaty.UI.Cart

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.CartResponse.CartResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CartInterActor : CartContract.InterActor {
    override fun getCartDetails(auth: String, lang: String, output: MVPBaseInteractorOutput<CartResponse>) {
        // Told before enqueue, so progress shows before any reply can come.
        output.onServiceRunning()
        RetroWeb.client.create(ServiceApi::class.java).showCart(auth, lang).enqueue(callback(output))
    }

    override fun deleteItem(auth: String, lang: String, id: Int, output: MVPBaseInteractorOutput<BaseResponse>) {
        output.onServiceRunning()
        RetroWeb.client.create(ServiceApi::class.java).deleteFromCart(auth, lang, id).enqueue(callback(output))
    }

    override fun createOrder(auth: String, lang: String, lat: Double, lng: Double, output: MVPBaseInteractorOutput<BaseResponse>) {
        output.onServiceRunning()
        // lat and lng go to the server exactly as given; this class does not check them.
        RetroWeb.client.create(ServiceApi::class.java).createOrder(auth, lang, lat, lng).enqueue(callback(output))
    }

    /** Non-2xx answers go to onResponseError, transport failures to onResponseFailure. */
    private fun <T> callback(output: MVPBaseInteractorOutput<T>) = object : Callback<T> {
        // One Callback object is built per request and is generic in T, so the same logic serves
        // both CartResponse and BaseResponse.
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) output.onResponseSuccess(response) else output.onResponseError(response)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            output.onResponseFailure(t)
        }
    }
}
