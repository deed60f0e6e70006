/*
 * Runs five payment-related network calls and hands each result to the UI through its own pair of
 * LiveData fields, one for data and one for an error string: Mada and Visa checkout, a status
 * lookup for each, and adding to balance. Each public method builds a JSON body and sends it with
 * a bearer header and a language through the RX Retrofit client on an IO thread. It then
 * subscribes an observer that runs on the main thread. Every observer adds its Disposable to one
 * shared CompositeDisposable, which onCleared clears. The calls may be made in any order, since
 * each writes only its own pair of fields.
 */
package co.ixdevia.montgatyprovider.UI.MyWallet

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montgatyprovider.models.AddToBalanceModel
import co.ixdevia.montgatyprovider.models.CheckoutResponse
import co.ixdevia.montgatyprovider.models.PaymentStatusResponse

import com.google.gson.JsonObject

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class PaymentViewModel : ViewModel() {

    companion object {
        private const val TAG = "PaymentViewModel"
    }

    /**
     * Holds the Disposable of every request, added in onSubscribe, so that onCleared can stop all
     * pending requests at once.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Observers assign these with .value, which LiveData allows only on the main thread; the
     * observeOn(mainThread) in each request is what makes that valid. A Single ends in either
     * onSuccess or onError, so each call fills at most one field of its pair.
     */
    var liveDataMada = MutableLiveData<CheckoutResponse>()
    var errorMada = MutableLiveData<String>()
    var liveDataVisa = MutableLiveData<CheckoutResponse>()
    var errorVisa = MutableLiveData<String>()
    var visaStatus = MutableLiveData<PaymentStatusResponse>()
    var visaStatusError = MutableLiveData<String>()
    var madaStatus = MutableLiveData<PaymentStatusResponse>()
    var madaStatusError = MutableLiveData<String>()
    var addBalanceData = MutableLiveData<AddToBalanceModel>()
    var errorBalance = MutableLiveData<String>()

    /**
     * Sends a Mada checkout request; the result arrives later in liveDataMada or errorMada, not as
     * a return value. userId, orderId and amount go into the body as JSON numbers, and username
     * fills both givenName and surname. The address fields carry the same fixed text on every
     * call.
     */
    fun madaCheckout(auth: String, lang: String, username: String, email: String,
                     orderId: Int, userId: Int, amount: Int) {
        val body = JsonObject()
        body.addProperty("user_id", userId)
        body.addProperty("order_id", orderId)
        body.addProperty("amount", amount)
        body.addProperty("email", email)
        body.addProperty("street1", "street1 address")
        body.addProperty("city", "city")
        body.addProperty("country", "SA")
        body.addProperty("postecode", "12345")
        body.addProperty("givenName", username)
        body.addProperty("surname", username)
        body.addProperty("state", "state")

        // The first argument is "Bearer " followed by auth, so for auth "abc" it becomes "Bearer
        // abc"; auth must therefore not already carry the prefix.
        RetroWeb.getClientRX().create(ServiceApi::class.java).checkoutMada("Bearer $auth", lang, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(madaObserver())
    }

    private fun madaObserver(): SingleObserver<CheckoutResponse> {
        return object : SingleObserver<CheckoutResponse> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            /**
             * Turns any failure into one string in errorMada. An HTTP error status gives the
             * server's raw error body text, a socket timeout gives "Time out", any other
             * IOException gives "Network error", and anything else gives the exception message,
             * which may be null. SocketTimeoutException is tested before IOException because it is
             * a subclass; in the other order a timeout would be reported as "Network error".
             */
            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: checkout mada  : ${e.message}")
                if (e is HttpException) {
                    // string() consumes the one-shot error body. If reading it throws, the
                    // exception is only printed, and errorMada is left unchanged for this call.
                    val body = e.response()!!.errorBody()
                    try {
                        errorMada.value = body!!.string()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else if (e is SocketTimeoutException) {
                    errorMada.value = "Time out"
                } else if (e is IOException) {
                    errorMada.value = "Network error"
                } else errorMada.value = e.message
            }

            override fun onSuccess(t: CheckoutResponse) {
                liveDataMada.value = t
            }

        }
    }

    /**
     * Builds the same body as madaCheckout, field for field, but calls checkoutVisa and reports
     * into liveDataVisa or errorVisa. A change to the body fields has to be made in both methods.
     */
    fun visaCheckout(auth: String, lang: String, username: String, email: String,
                     orderId: Int, userId: Int, amount: Int) {
        val body = JsonObject()
        body.addProperty("user_id", userId)
        body.addProperty("order_id", orderId)
        body.addProperty("amount", amount)
        body.addProperty("email", email)
        body.addProperty("street1", "street1 address")
        body.addProperty("city", "city")
        body.addProperty("country", "SA")
        body.addProperty("postecode", "12345")
        body.addProperty("givenName", username)
        body.addProperty("surname", username)
        body.addProperty("state", "state")
        RetroWeb.getClientRX().create(ServiceApi::class.java).checkoutVisa("Bearer $auth", lang, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(visaObserver())
    }

    /**
     * Uses the same error mapping as madaObserver, written into errorVisa.
     */
    private fun visaObserver(): SingleObserver<CheckoutResponse> {
        return object : SingleObserver<CheckoutResponse> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: checkout visa  : ${e.message}")
                if (e is HttpException) {
                    val body = e.response()!!.errorBody()
                    try {
                        errorVisa.value = body!!.string()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else if (e is SocketTimeoutException) {
                    errorVisa.value = "Time out"
                } else if (e is IOException) {
                    errorVisa.value = "Network error"
                } else errorVisa.value = e.message
            }

            override fun onSuccess(t: CheckoutResponse) {
                liveDataVisa.value = t
            }
        }
    }

    /**
     * Requests the status of a Visa transaction, sending transId as a JSON string under "id" and
     * logging it first. The result goes to visaStatus or visaStatusError.
     */
    fun getVisaStatus(auth: String, lang: String, transId: String) {
        val body = JsonObject()
        body.addProperty("id", transId)
        Log.d(TAG, "getVisaStatus: id: $transId")
        RetroWeb.getClientRX().create(ServiceApi::class.java)
            .getVisaStatus("Bearer $auth", lang, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(visaStatusObserver())
    }

    private fun visaStatusObserver(): SingleObserver<PaymentStatusResponse> {
        return object : SingleObserver<PaymentStatusResponse> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            /**
             * Logs both the message and the cause before mapping the error the same way as the
             * checkout observers.
             */
            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: visa status : ${e.message}")
                Log.d(TAG, "onError: visa status : ${e.cause}")
                if (e is HttpException) {
                    val body = e.response()!!.errorBody()
                    try {
                        visaStatusError.value = body!!.string()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else if (e is SocketTimeoutException) {
                    visaStatusError.value = "Time out"
                } else if (e is IOException) {
                    visaStatusError.value = "Network error"
                } else visaStatusError.value = e.message
            }

            override fun onSuccess(t: PaymentStatusResponse) {
                visaStatus.value = t
            }
        }
    }

    /**
     * Works like getVisaStatus but calls getMadaStatus and reports into madaStatus or
     * madaStatusError.
     */
    fun getMadaStatus(auth: String, lang: String, transId: String) {
        val body = JsonObject()
        body.addProperty("id", transId)
        Log.d(TAG, "getMadaStatus: id: $transId")
        RetroWeb.getClientRX().create(ServiceApi::class.java)
            .getMadaStatus("Bearer $auth", lang, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(madaStatusObserver())
    }

    private fun madaStatusObserver(): SingleObserver<PaymentStatusResponse> {
        return object : SingleObserver<PaymentStatusResponse> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: mada status : ${e.message}")
                if (e is HttpException) {
                    val body = e.response()!!.errorBody()
                    try {
                        madaStatusError.value = body!!.string()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else if (e is SocketTimeoutException) {
                    madaStatusError.value = "Time out"
                } else if (e is IOException) {
                    madaStatusError.value = "Network error"
                } else madaStatusError.value = e.message
            }

            override fun onSuccess(t: PaymentStatusResponse) {
                madaStatus.value = t
            }

        }
    }

    /**
     * Unlike the checkout methods, this sends userId and value as JSON strings, so "50" goes out
     * as "value":"50" rather than 50. The result lands in addBalanceData or errorBalance.
     */
    fun addToBalance(auth: String, lang: String, userId: String, value: String) {
        val body = JsonObject()
        body.addProperty("user_id", userId)
        body.addProperty("value", value)
        RetroWeb.getClientRX().create(ServiceApi::class.java)
            .addToBalance("Bearer $auth", lang, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(addBalanceObserver())
    }

    /**
     * Uses the same error mapping as the other observers, written into errorBalance.
     */
    private fun addBalanceObserver(): SingleObserver<AddToBalanceModel> {
        return object : SingleObserver<AddToBalanceModel> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: add to balance: ${e.message}")
                if (e is HttpException) {
                    val body = e.response()!!.errorBody()
                    try {
                        errorBalance.value = body!!.string()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else if (e is SocketTimeoutException) {
                    errorBalance.value = "Time out"
                } else if (e is IOException) {
                    errorBalance.value = "Network error"
                } else errorBalance.value = e.message
            }

            override fun onSuccess(t: AddToBalanceModel) {
                addBalanceData.value = t
            }

        }
    }

    /**
     * clear() disposes every tracked subscription but keeps the container usable. Pending requests
     * are cut off, so their observers no longer write into the LiveData fields.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
