/*
 * Sends the delete-account request as an RxJava Single through the Retrofit client and reports the
 * outcome on two LiveData fields. The parsed response goes to liveData and a readable error string
 * goes to error. The work runs on the io scheduler and its results are delivered on the main
 * thread, where LiveData values may be set directly. Each subscription is kept in a
 * CompositeDisposable, which onCleared clears.
 */
package co.ixdevia.montgatyprovider.UI.Settings

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montgatyprovider.models.DeleteAccModel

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

class SettingsViewModel : ViewModel() {
    private val compositeDisposable = CompositeDisposable()


    var liveData = MutableLiveData<DeleteAccModel>()
    var error = MutableLiveData<String>()

    fun deleteAcc(
        token: String,
        lang: String,
        userId: String
    ) {
        val params = JsonObject()

        // The body is a JSON object holding only user_id, and the token is sent with a "Bearer "
        // prefix.
        params.addProperty("user_id", userId)

        RetroWeb.getClientRX().create(ServiceApi::class.java)
            .deleteAcc(
                "Bearer $token",
                lang,
                params
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(deleteAccObserver())
    }

    private fun deleteAccObserver(): SingleObserver<DeleteAccModel> {
        return object : SingleObserver<DeleteAccModel> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            /**
             * SocketTimeoutException is a subclass of IOException, so it must be tested before the
             * generic IOException branch or it would be reported as "Network error". For an HTTP
             * error, the raw error-body text is published as the message.
             */
            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: delete acc  : " + e.message)
                if (e is HttpException) {
                    val responst: Response<*>? =
                        e.response()

                    val errorBody: ResponseBody? =
                        responst!!.errorBody()

                    try {
                        error.value = errorBody!!.string()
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

            override fun onSuccess(t: DeleteAccModel) {
                liveData.value = t
            }

        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes a request that is still running, so no callback sets LiveData after the view
        // model is gone.
        compositeDisposable.clear()
    }


    companion object {
    private const val TAG = "SettingsViewModel"

    }
}
