/*
 * Sends six payment-related REST requests (place an order, change an order's payment, start a Mada
 * or Visa checkout, query Mada or Visa payment status) and publishes each outcome to the UI
 * through LiveData. Each public method builds a ServiceApi from the RetroWeb RxJava client,
 * prefixes the token with "Bearer ", runs the Single on the io scheduler and delivers it on the
 * main thread to an observer from a matching private factory. Every observer adds its Disposable
 * to one shared CompositeDisposable, which onCleared clears, so pending requests stop when the
 * ViewModel is discarded. Each request owns a success/error LiveData pair, and failures are turned
 * into a string before being posted.
 */
package co.ixdevia.montagaty.UI.Payment

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.ixdevia.montagaty.Network.RetroWeb
import co.ixdevia.montagaty.Network.ServiceApi
import co.ixdevia.montagaty.models.ChangeOrderPaymentModel
import co.ixdevia.montagaty.models.CheckoutResponse
import co.ixdevia.montagaty.models.MakeOrderResponse
import co.ixdevia.montagaty.models.PaymentStatusResponse

import com.google.gson.JsonObject

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.ResponseBody

import retrofit2.HttpException
import retrofit2.Response

class PaymentViewModel : ViewModel() {
    /**
     * Receives the successful makeOrder response; error (next field) receives its failure text,
     * and the other pairs below follow the same success/error split per request.
     */
    var liveData: MutableLiveData<MakeOrderResponse> = MutableLiveData()
    var error: MutableLiveData<String> = MutableLiveData()
    var changeLiveData: MutableLiveData<ChangeOrderPaymentModel> = MutableLiveData()
    var changeError: MutableLiveData<String> = MutableLiveData()
    var liveDataMada: MutableLiveData<CheckoutResponse> = MutableLiveData()
    var errorMada: MutableLiveData<String> = MutableLiveData()
    var liveDataVisa: MutableLiveData<CheckoutResponse> = MutableLiveData()
    var errorVisa: MutableLiveData<String> = MutableLiveData()
    var visaStatus: MutableLiveData<PaymentStatusResponse> = MutableLiveData()
    var visaStatusError: MutableLiveData<String> = MutableLiveData()
    var madaStatus: MutableLiveData<PaymentStatusResponse> = MutableLiveData()
    var madaStatusError: MutableLiveData<String> = MutableLiveData()
    /**
     * Shared by all six observers through onSubscribe and disposed together in onCleared, so one
     * clear covers every request still in flight.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Builds the observer for changeOrderPayment; a new instance is made per call, so concurrent
     * calls each register their own Disposable.
     */
    private fun changeOrderPaymentObserver(): SingleObserver<ChangeOrderPaymentModel> {
        return object : SingleObserver<ChangeOrderPaymentModel> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: change order payment : " + e.message)
                // An HTTP error status arrives as HttpException, and the server's error body text
                // is posted as is, so the UI sees whatever message the backend returned.
                if (e is HttpException) {
                    val response = e.response()
                    val body = response!!.errorBody()
                    try {
                        // string() reads and consumes the body; if reading throws, only the stack
                        // trace is printed and changeError keeps its previous value.
                        changeError.value = body!!.string()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }

                } else if (e is SocketTimeoutException) {
                    changeError.value = "Time out"
                } else if (e is IOException) {
                    changeError.value = "Network error"
                } else {
                    // Any other failure posts the exception message, which can be null.
                    changeError.value = e.message
                }
            }

            override fun onSuccess(t: ChangeOrderPaymentModel) {
                // Setting value directly needs the main thread, which the observeOn(mainThread) in
                // changeOrderPayment guarantees.
                changeLiveData.value = t
            }
        }
    }

    /**
     * Asks the server to switch order id to the given payment method; the result lands in
     * changeLiveData or changeError.
     */
    fun changeOrderPayment(auth: String, lang: String, payment: String, id: Int) {
        val api = RetroWeb.getClientRX()!!.create(ServiceApi::class.java!!)
        // subscribeOn moves the network call off the main thread, and observeOn brings the
        // callbacks back to it so the observer can assign LiveData values synchronously.
        api!!.changeOrderPayment("Bearer $auth", lang, id, payment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(changeOrderPaymentObserver())
    }

    /**
     * Observer for makeOrder, using the same error mapping as the other observers but writing to
     * liveData and error.
     */
    private fun mObserver(): SingleObserver<MakeOrderResponse> {
        return object : SingleObserver<MakeOrderResponse> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: make order  : " + e.message)
                if (e is HttpException) {
                    val response = e.response()
                    val body = response!!.errorBody()
                    try {
                        error.value = body!!.string()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }

                } else if (e is SocketTimeoutException) {
                    error.value = "Time out"
                } else if (e is IOException) {
                    error.value = "Network error"
                } else {
                    error.value = e.message
                }
            }

            override fun onSuccess(t: MakeOrderResponse) {
                liveData.value = t
            }
        }
    }

    /**
     * Places an order at the given coordinates with the chosen payment; lat and lng are passed as
     * numbers, not strings.
     */
    fun makeOrder(auth: String, lang: String, payment: String, lat: Double, lng: Double) {
        val api = RetroWeb.getClientRX()!!.create(ServiceApi::class.java!!)
        api!!.makeOrder("Bearer $auth", lang, lat, lng, payment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver())
    }

    /**
     * Observer for madaCheckout, posting to liveDataMada or errorMada.
     */
    private fun madaObserver(): SingleObserver<CheckoutResponse> {
        return object : SingleObserver<CheckoutResponse> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: checkout mada  : " + e.message)
                if (e is HttpException) {
                    val response = e.response()
                    val body = response!!.errorBody()
                    try {
                        errorMada.value = body!!.string()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }

                } else if (e is SocketTimeoutException) {
                    errorMada.value = "Time out"
                } else if (e is IOException) {
                    errorMada.value = "Network error"
                } else {
                    errorMada.value = e.message
                }
            }

            override fun onSuccess(t: CheckoutResponse) {
                liveDataMada.value = t
            }
        }
    }

    /**
     * Builds a JSON request body and posts it to the Mada checkout endpoint. Amount is an Int, so
     * the body carries a whole number, e.g. 150 is sent as "amount":150.
     */
    fun madaCheckout(auth: String, lang: String, username: String, email: String, orderId : Int, userId : Int, amount: Int) {
        val json = JsonObject()
        json.addProperty("user_id", userId)
        json.addProperty("order_id", orderId)
        json.addProperty("amount", amount)
        json.addProperty("email", email)
        // The address fields, country and postal code are fixed literals, not taken from any
        // parameter, so every checkout sends the same values.
        json.addProperty("street1", "street1 address")
        json.addProperty("city", "city")
        json.addProperty("country", "SA")
        json.addProperty("postecode", "12345")
        // givenName and surname both receive username, e.g. "Sara" gives givenName "Sara" and
        // surname "Sara".
        json.addProperty("givenName", username)
        json.addProperty("surname", username)
        json.addProperty("state", "state")
        val api = RetroWeb.getClientRX()!!.create(ServiceApi::class.java!!)
        api!!.checkoutMada("Bearer $auth", lang, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(madaObserver())
    }

    /**
     * Observer for visaCheckout, posting to liveDataVisa or errorVisa.
     */
    private fun visaObserver(): SingleObserver<CheckoutResponse> {
        return object : SingleObserver<CheckoutResponse> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: checkout visa  : " + e.message)
                if (e is HttpException) {
                    val response = e.response()
                    val body = response!!.errorBody()
                    try {
                        errorVisa.value = body!!.string()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }

                } else if (e is SocketTimeoutException) {
                    errorVisa.value = "Time out"
                } else if (e is IOException) {
                    errorVisa.value = "Network error"
                } else {
                    errorVisa.value = e.message
                }
            }

            override fun onSuccess(t: CheckoutResponse) {
                liveDataVisa.value = t
            }
        }
    }

    /**
     * Builds the same body as madaCheckout, key for key, and differs only in calling checkoutVisa;
     * a change to one body has to be mirrored in the other to keep them alike.
     */
    fun visaCheckout(auth: String, lang: String, username: String, email: String, orderId : Int, userId : Int, amount: Int) {
        val json = JsonObject()
        json.addProperty("user_id", userId)
        json.addProperty("order_id", orderId)
        json.addProperty("amount", amount)
        json.addProperty("email", email)
        json.addProperty("street1", "street1 address")
        json.addProperty("city", "city")
        json.addProperty("country", "SA")
        json.addProperty("postecode", "12345")
        json.addProperty("givenName", username)
        json.addProperty("surname", username)
        json.addProperty("state", "state")
        val api = RetroWeb.getClientRX()!!.create(ServiceApi::class.java!!)
        api!!.checkoutVisa("Bearer $auth", lang, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(visaObserver())
    }

    /**
     * Observer for getVisaStatus, posting to visaStatus or visaStatusError.
     */
    private fun visaStatusObserver(): SingleObserver<PaymentStatusResponse> {
        return object : SingleObserver<PaymentStatusResponse> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: visa status : " + e.message)
                if (e is HttpException) {
                    val response = e.response()
                    val body = response!!.errorBody()
                    try {
                        visaStatusError.value = body!!.string()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }

                } else if (e is SocketTimeoutException) {
                    visaStatusError.value = "Time out"
                } else if (e is IOException) {
                    visaStatusError.value = "Network error"
                } else {
                    visaStatusError.value = e.message
                }
            }

            override fun onSuccess(t: PaymentStatusResponse) {
                visaStatus.value = t
            }
        }
    }

    /**
     * Wraps the transaction id in a one-field body, e.g. "abc" gives {"id":"abc"}, and asks for
     * its Visa payment status.
     */
    fun getVisaStatus(auth: String, lang: String, transId: String) {
        val json = JsonObject()
        json.addProperty("id", transId)
        val api = RetroWeb.getClientRX()!!.create(ServiceApi::class.java!!)
        api!!.getVisaStatus("Bearer $auth", lang, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(visaStatusObserver())
    }

    /**
     * Observer for getMadaStatus, posting to madaStatus or madaStatusError.
     */
    private fun madaStatusObserver(): SingleObserver<PaymentStatusResponse> {
        return object : SingleObserver<PaymentStatusResponse> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: mada status : " + e.message)
                if (e is HttpException) {
                    val response = e.response()
                    val body = response!!.errorBody()
                    try {
                        madaStatusError.value = body!!.string()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }

                } else if (e is SocketTimeoutException) {
                    madaStatusError.value = "Time out"
                } else if (e is IOException) {
                    madaStatusError.value = "Network error"
                } else {
                    madaStatusError.value = e.message
                }
            }

            override fun onSuccess(t: PaymentStatusResponse) {
                madaStatus.value = t
            }
        }
    }

    /**
     * Same request shape as getVisaStatus, sent to the Mada status endpoint instead.
     */
    fun getMadaStatus(auth: String, lang: String, transId: String) {
        val json = JsonObject()
        json.addProperty("id", transId)
        val api = RetroWeb.getClientRX()!!.create(ServiceApi::class.java!!)
        api!!.getMadaStatus("Bearer $auth", lang, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(madaStatusObserver())
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every registered subscription but leaves the container usable, so
        // callbacks for requests still running never reach the LiveData of a discarded ViewModel.
        compositeDisposable.clear()
    }

    companion object {
        /**
         * Log tag used by every onError message in this class.
         */
        private val TAG = "PaymentViewModel"
    }

}
