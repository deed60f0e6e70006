/*
 * Sends add-representative and edit-representative requests as multipart Retrofit calls wrapped in
 * RxJava Singles, and reports the outcome through LiveData that the activity observes. Each text
 * value is wrapped in its own RequestBody, and the token is sent as "Bearer " plus the token. Work
 * runs on the io scheduler and results are delivered on the main thread, so the observers can set
 * LiveData.value directly. Every subscription is added to one CompositeDisposable, which is
 * cleared when the ViewModel is cleared. Add and edit use separate success and error streams, so
 * one flow's result never reaches the other's observer.
 */
package co.ixdevia.montgatyprovider.UI.Representatives.AddRepresntative

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montgatyprovider.models.AddRepresntativeModel
import co.ixdevia.montgatyprovider.models.EditRepModel

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.HttpException

class AddRepresentativeViewMode : ViewModel() {
    /**
     * Set only in addRepresentativeObserver's onSuccess; the activity finishes when it receives a
     * value.
     */
    var liveData: MutableLiveData<AddRepresntativeModel> = MutableLiveData()
    /**
     * Carries a readable error text for the add flow; see the mapping in
     * addRepresentativeObserver.
     */
    var error: MutableLiveData<String> = MutableLiveData()
    /**
     * Success and error streams for the edit flow, kept separate from the add flow's streams.
     */
    var liveDataEdit: MutableLiveData<EditRepModel> = MutableLiveData()
    var errorEdit: MutableLiveData<String> = MutableLiveData()
    /**
     * Shared by both flows so that onCleared can drop every pending request at once.
     */
    private val compositeDisposable = CompositeDisposable()

    fun addRepresentative(
        token: String,
        lang: String,
        providerId: String,
        username: String,
        mobile: String,
        pic: MultipartBody.Part?
    ) {
        // A new Retrofit service instance is created for each call; text fields go out as separate
        // multipart parts next to the optional picture part.
        RetroWeb.getClientRX().create(ServiceApi::class.java)
            .addRepresentative(
                "Bearer $token",
                lang,
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), providerId),
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), username),
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), mobile),
                pic
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(addRepresentativeObserver())
    }

    /**
     * The result is a Single, so exactly one of onSuccess or onError runs per request.
     */
    private fun addRepresentativeObserver(): SingleObserver<AddRepresntativeModel> {
        return object : SingleObserver<AddRepresntativeModel> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: add representative  : ${e.message}")
                // For an HTTP error status, the raw error body text is posted as-is, so the
                // activity's toast shows whatever the server returned, for example a JSON message.
                if (e is HttpException) {
                    val responseBody = e.response()!!.errorBody()

                    try {
                        error.value = responseBody!!.string()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }

                } else if (e is SocketTimeoutException) {
                    // SocketTimeoutException is itself an IOException, so it has to be checked
                    // before the generic IOException branch; in the other order a timeout would
                    // show "Network error".
                    error.value = "Time out"
                } else if (e is IOException) {
                    error.value=("Network error")
                } else {
                    // Any other failure, such as a parsing error, posts the exception message,
                    // which may be null.
                    error.value=(e.message)
                }
            }

            /**
             * observeOn(mainThread) makes it valid to assign value here instead of using
             * postValue.
             */
            override fun onSuccess(t: AddRepresntativeModel) {
                liveData.value =(t)
            }
        }
    }  fun editRepresentative(
        token: String,
        lang: String,
        providerId: String,
        username: String,
        mobile: String,
        pic: MultipartBody.Part?,
        repId:String
    ) {
        // Same as the add call, but with an extra repId part placed between providerId and
        // username to match the editRepresentative signature.
        RetroWeb.getClientRX().create(ServiceApi::class.java)
            .editRepresentative(
                "Bearer $token",
                lang,
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), providerId),
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), repId),
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), username),
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), mobile),
                pic
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(editObserver())
    }

    private fun editObserver(): SingleObserver<EditRepModel> {
        return object : SingleObserver<EditRepModel> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            /**
             * Error mapping is identical to the add flow but writes to errorEdit, so only the edit
             * observer reacts.
             */
            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: edit representative  : ${e.message}")
                if (e is HttpException) {
                    val responseBody = e.response()!!.errorBody()

                    try {
                        errorEdit.value = responseBody!!.string()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }

                } else if (e is SocketTimeoutException) {
                    errorEdit.value = "Time out"
                } else if (e is IOException) {
                    errorEdit.value=("Network error")
                } else {
                    errorEdit.value=(e.message)
                }
            }

            override fun onSuccess(t: EditRepModel) {
                liveDataEdit.value =(t)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes all pending add and edit requests, so no callback writes LiveData after
        // the owning screen is gone.
        compositeDisposable.clear()
    }

    companion object {
        private const val TAG = "AddRepresentativeViewMo"
    }
}
