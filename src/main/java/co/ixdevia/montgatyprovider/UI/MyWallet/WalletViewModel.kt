/*
 * Loads a provider's transaction history and exposes it to the UI as LiveData. getAllTransactions
 * sends a JSON body with the provider id through the RX Retrofit client on an IO thread. Its
 * observer runs on the main thread and fills liveData on success or error on failure.
 * Subscriptions are tracked in a CompositeDisposable that onCleared clears.
 */
package co.ixdevia.montgatyprovider.UI.MyWallet

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montgatyprovider.models.AllProcessModel

import com.google.gson.JsonObject

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class WalletViewModel : ViewModel() {

    companion object {
        private const val TAG = "WalletViewModel"
    }

    private val compositeDisposable = CompositeDisposable()
    var liveData = MutableLiveData<AllProcessModel>()
    var error = MutableLiveData<String>()

    /**
     * Sends providerId as a JSON string under "user_id" and adds a "Bearer " prefix to token. The
     * result arrives asynchronously in liveData or error.
     */
    fun getAllTransactions(token: String, lang: String, providerId: String) {
        val body = JsonObject()
        body.addProperty("user_id", providerId)
        RetroWeb.getClientRX().create(ServiceApi::class.java)
            .getAllTransactions("Bearer $token", lang, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(allTransactionsObserver())
    }

    private fun allTransactionsObserver(): SingleObserver<AllProcessModel> {
        return object : SingleObserver<AllProcessModel> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            /**
             * SocketTimeoutException is checked before IOException because it is a subclass;
             * otherwise a timeout would read "Network error". HTTP failures give the server's
             * error body text, and if that read fails, error is left unset.
             */
            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: get all transactions  : ${e.message}")
                if (e is HttpException) {
                    val body = e.response()!!.errorBody()
                    try {
                        error.value = body!!.string()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else if (e is SocketTimeoutException) {
                    error.value = "Time out"
                } else if (e is IOException) {
                    error.value = "Network error"
                } else error.value = e.message
            }

            override fun onSuccess(t: AllProcessModel) {
                liveData.value = t
            }

        }
    }

    /**
     * Disposing the tracked subscription stops a pending history request from writing into
     * liveData or error.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
