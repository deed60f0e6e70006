/*
 * Sends a provider's withdraw calls to the server and publishes the results as LiveData: adding a
 * request, listing requests and deleting one. Each public method builds a JSON body with
 * provider_id, creates a ServiceApi from RetroWeb, runs the call on the io scheduler and delivers
 * the result on the main thread to a matching SingleObserver. Each observer registers its
 * Disposable in one shared CompositeDisposable. It writes a success into a data LiveData and turns
 * a failure into text in the paired error LiveData. onCleared clears that set, so responses that
 * arrive after the ViewModel ends are dropped.
 */
package co.ixdevia.montgatyprovider.UI.MyWallet.withdraw

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montgatyprovider.models.DeleteRequestModel
import co.ixdevia.montgatyprovider.models.RequestWithdrawModel
import co.ixdevia.montgatyprovider.models.WithdrawRequestsModel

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

class WithDrawViewModel  : ViewModel(){
    companion object {
        private const val TAG: String = "WithDrawViewModel"
    }
    /**
     * Holds the subscription of every call this ViewModel makes, added in each observer's
     * onSubscribe, until onCleared.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Result of addWithdrawRequest; error is its failure channel.
     */
    @JvmField var liveData:MutableLiveData<RequestWithdrawModel> = MutableLiveData()
    var error:MutableLiveData<String> =MutableLiveData()

    /**
     * requestsData and requestsError carry the outcome of getRequests; the getters below return
     * these same objects.
     */
    @JvmField var requestsData:MutableLiveData<WithdrawRequestsModel> = MutableLiveData()
    @JvmField var requestsError:MutableLiveData<String> =MutableLiveData()
    fun getLiveData() = liveData
    fun getRequestsData() = requestsData
    fun getRequestsError() = requestsError

    /**
     * Outcome pair for delRequests, the call made from the delete icon in WithDrawRequestsAdapter.
     */
    var deleteReqData:MutableLiveData<DeleteRequestModel> = MutableLiveData()
    var deleteReqError:MutableLiveData<String> =MutableLiveData()

    /**
     * amount is sent as the string given, without parsing here; the body becomes {"provider_id":
     * providerId, "amount": amount}.
     */
    fun addWithdrawRequest(token:String,lang:String,providerId:String,amount:String){
        val jsonObject =JsonObject()
        jsonObject.addProperty("provider_id",providerId)
        jsonObject.addProperty("amount",amount)
        val clientRX = RetroWeb.getClientRX().create(ServiceApi::class.java)
        // The token is prefixed here, so callers pass it bare: token "abc" is sent as "Bearer
        // abc".
        clientRX.addWithdrawRequest("Bearer $token",lang,jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(withdrawObserver())

    }

    private fun withdrawObserver(): SingleObserver<RequestWithdrawModel> {
        return object : SingleObserver<RequestWithdrawModel> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onSuccess(t: RequestWithdrawModel) {
                liveData.value = t

            }

            /**
             * Maps a failure to one string: the server's error body for HTTP errors, fixed texts
             * for timeouts and other I/O faults, and the exception message for anything else.
             */
            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: request withdraw  : " + e.message)
                if (e is HttpException) {
                    val response: Response<*> = e.response()!!
                    val errorBody: ResponseBody? = response.errorBody()

                    try {
                        // string() reads the body stream. If that read throws IOException, error
                        // is left unchanged and observers get no value.
                        error.value = errorBody!!.string()

                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }

                } else if (e is SocketTimeoutException) {
                    // SocketTimeoutException extends IOException, so this check must stay before
                    // the IOException branch, or timeouts would read "Network error".
                    this@WithDrawViewModel.error .value = "Time out"

                } else if (e is IOException) {
                    this@WithDrawViewModel.error .value = "Network error"

                } else {
                    // e.message may be null, which posts null to error.
                    this@WithDrawViewModel.error .value = e.message
                }                 }
        }    }


/// get requests
    fun getRequests(token:String,lang:String,providerId:String){
        // The body holds only provider_id; the list comes back through requestsData.
        val jsonObject =JsonObject()
        jsonObject.addProperty("provider_id",providerId)
        val clientRX = RetroWeb.getClientRX().create(ServiceApi::class.java)
        clientRX.getWithdrawRequests("Bearer $token",lang,jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestsObserver())

    }
    private fun requestsObserver(): SingleObserver<WithdrawRequestsModel> {
        return object : SingleObserver<WithdrawRequestsModel> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onSuccess(t: WithdrawRequestsModel) {
                requestsData.value = t
            }

            /**
             * Same mapping as withdrawObserver.onError, written into requestsError instead.
             */
            override fun onError(e: Throwable) {
                Log.d(TAG, "onError:get all requests withdraw  : " + e.message)
                if (e is HttpException) {
                    val response: Response<*> = e.response()!!
                    val errorBody: ResponseBody? = response.errorBody()

                    try {
                        requestsError.value = errorBody!!.string()

                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }

                } else if (e is SocketTimeoutException) {
                    requestsError .value = "Time out"

                } else if (e is IOException) {
                    requestsError .value = "Network error"

                } else {
                    requestsError .value = e.message

                }                 }
        }    }


    /// delete request
fun delRequests(token:String,lang:String,providerId:String,reqId:String){
    // The body carries provider_id and the request id, for example {"provider_id":"7","id":"42"}.
    val jsonObject = JsonObject()
    jsonObject.addProperty("provider_id", providerId)
    jsonObject.addProperty("id", reqId)
    val clientRX = RetroWeb.getClientRX().create(ServiceApi::class.java)

    clientRX.delWithdrawRequest("Bearer $token",lang,jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(delObserver())
}

    private fun delObserver(): SingleObserver<DeleteRequestModel> {
        return object : SingleObserver<DeleteRequestModel> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onSuccess(t: DeleteRequestModel) {
                deleteReqData.value = t

            }

            /**
             * Same mapping again, into deleteReqError; the adapter has already marked the row
             * cancelled before this result arrives.
             */
            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: del request withdraw  : " + e.message)
                if (e is HttpException) {
                    val response: Response<*> = e.response()!!
                    val errorBody: ResponseBody? = response.errorBody()

                    try {
                        deleteReqError.value = errorBody!!.string()

                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }

                } else if (e is SocketTimeoutException) {
                    deleteReqError .value = "Time out"

                } else if (e is IOException) {
                    deleteReqError .value = "Network error"

                } else {
                    deleteReqError .value = e.message
                }                 }
        }    }




    override fun onCleared() {
        super.onCleared()
        // clear disposes every pending call, so no observer writes to LiveData after the ViewModel
        // is gone.
        compositeDisposable .clear() }
}
