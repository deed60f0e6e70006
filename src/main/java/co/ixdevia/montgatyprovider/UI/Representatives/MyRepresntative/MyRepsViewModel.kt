/*
 * Sends the representative calls on an IO thread and delivers their results on the main thread.
 * The list lands in one LiveData pair, an order assignment in another, and a delete answers
 * through the caller's callback. All three share one private helper that subscribes, keeps the
 * subscription for clearing and maps failures to a message string. A failed delete writes to the
 * same error LiveData as a failed list load.
 */
package co.ixdevia.montgatyprovider.UI.Representatives.MyRepresntative

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montgatyprovider.models.AssignModel
import co.ixdevia.montgatyprovider.models.MyRepsModel

import com.google.gson.JsonObject

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Runs the reps calls (list, delete, assign to an order); the list and the assignment each report
 * to their own LiveData pair, and a failed delete reports to the list's error.
 */
class MyRepsViewModel : ViewModel() {
    companion object {
        private const val TAG = "MyRepsViewModel"
    }

    /**
     * Every subscription made by run is added here, and onCleared disposes them all, so no answer
     * reaches LiveData or a callback once the view model is cleared.
     */
    private val compositeDisposable = CompositeDisposable()
    private val liveData = MutableLiveData<MyRepsModel>()
    private val error = MutableLiveData<String>()
    private val liveDataAssign = MutableLiveData<AssignModel>()
    private val errorAssign = MutableLiveData<String>()
    fun getLiveData() = liveData
    fun getError() = error
    fun getLiveDataAssign() = liveDataAssign
    fun getErrorAssign() = errorAssign

    fun getMyReps(token: String, lang: String, providerId: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("provider_id", providerId)
        // The token is sent with a Bearer prefix, and the provider id goes in a JSON body.
        run(RetroWeb.getClientRX().create(ServiceApi::class.java).getMyReps("Bearer $token", lang, jsonObject), error) {
            liveData.value = it
        }
    }

    /**
     * onDeleted runs only once the server has deleted the rep.
     */
    fun deleteRep(token: String, lang: String, providerId: String, repId: Int, onDeleted: () -> Unit) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("provider_id", providerId)
        jsonObject.addProperty("representative_id", repId)
        run(RetroWeb.getClientRX().create(ServiceApi::class.java).deleteRep("Bearer $token", lang, jsonObject), error) {
            onDeleted()
        }
    }

    /**
     * Failures here go only to the assignment's error, so a failed assignment does not show as a
     * list error.
     */
    fun chooseRep(token: String, lang: String, order_id: Int, rep_id: Int) {
        run(RetroWeb.getClientRX().create(ServiceApi::class.java).assignRep("Bearer $token", lang, rep_id, order_id), errorAssign) {
            liveDataAssign.value = it
        }
    }

    /**
     * Same error mapping as the sibling view models: the raw error body of an HTTP error, else a
     * short text.
     */
    private fun <T : Any> run(single: Single<T>, error: MutableLiveData<String>, onSuccess: (T) -> Unit) {
        // Observing on the main thread is needed because the LiveData value setter must run there.
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<T> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onSuccess(t: T) = onSuccess(t)

                override fun onError(e: Throwable) {
                    Log.d(TAG, "onError: ${e.message}")
                    // SocketTimeoutException is tested before IOException because it is a subclass
                    // of it; in the reverse order, timeouts would read as a network error. An HTTP
                    // error with no body yields null.
                    error.value = when (e) {
                        is HttpException -> e.response()?.errorBody()?.string()
                        is SocketTimeoutException -> "Time out"
                        is IOException -> "Network error"
                        else -> e.message
                    }
                }
            })
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
