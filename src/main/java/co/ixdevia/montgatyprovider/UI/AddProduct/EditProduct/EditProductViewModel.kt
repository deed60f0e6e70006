/*
 * Loads a product's details, sends edits to it and deletes its images through the Rx Retrofit
 * client, and reports results to LiveData for the screen. Each public method builds a ServiceApi,
 * runs the Single on a background scheduler, observes it on the main thread and subscribes a newly
 * built observer. Every observer's onSubscribe adds its Disposable to one shared
 * CompositeDisposable, and onCleared clears it. Details go to liveData or error, updates go to
 * liveDataUpdate or errorUpdate, and image deletions are only logged.
 */
package co.ixdevia.montgatyprovider.UI.AddProduct.EditProduct

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montgatyprovider.models.ProductDetailsResponse.ProductDetailsResponse

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.HttpException

class EditProductViewModel : ViewModel() {
    companion object {
        private const val TAG = "EditProductViewModel"
    }

    /**
     * Holds the subscription of every request started here, so onCleared can cancel all requests
     * still running.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Set with value rather than postValue, which works because every observer runs on the main
     * thread through observeOn.
     */
    var liveData: MutableLiveData<ProductDetailsResponse> = MutableLiveData()
    var error: MutableLiveData<String> = MutableLiveData()

    /**
     * Kept apart from liveData and error, so update outcomes and detail-loading outcomes arrive on
     * their own streams.
     */
    var liveDataUpdate: MutableLiveData<BaseResponse> = MutableLiveData()
    var errorUpdate: MutableLiveData<String> = MutableLiveData()

    fun getProductDetails(lang: String, id: Int) {
        RetroWeb.getClientRX().create(ServiceApi::class.java)
            .showProductDetails(lang, "application/json", id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getProductDetailsObserver())
    }

    /**
     * Returns a new observer for each call, and each one registers its Disposable in
     * compositeDisposable.
     */
    private fun getProductDetailsObserver(): SingleObserver<ProductDetailsResponse> {
        return object : SingleObserver<ProductDetailsResponse> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            /**
             * Turns the failure into one message. An HTTP error gives the raw error body text, a
             * timeout gives "Time out", other IO failures give "Network error" and anything else
             * gives the exception message. SocketTimeoutException is checked before IOException
             * because it is a subclass and would otherwise be reported as a network error.
             */
            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: get product details  : ${e.message}")
                if (e is HttpException) {
                    val body = e.response()!!.errorBody()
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

            override fun onSuccess(t: ProductDetailsResponse) {
                liveData.value = t
            }
        }
    }

    /**
     * Turns each image path into a multipart part, then picks the endpoint: with no paths it sends
     * the text-only update, otherwise it sends the multipart one. additions is passed through
     * unchanged and may be null.
     */
    fun updateProduct(
        auth: String, lang: String, accept: String, id: Int,
        catId: Int, name: String, price: Double,
        description: String, imagesPaths: ArrayList<String>, additions: String?
    ) {
        val updatedPhotosList: ArrayList<MultipartBody.Part> = ArrayList()
        for (index in 0 until imagesPaths.size) {
            val newFile = File(imagesPaths[index])
            val fileReqBody = newFile.asRequestBody("image/*".toMediaTypeOrNull())
            val part =
                MultipartBody.Part.createFormData("images[$index]", newFile.name, fileReqBody)
            updatedPhotosList.add(part)
        }
        Log.d(
            "MAS",
            "updateProduct: size images : ${imagesPaths.size}"
        )
        Log.d("MAS", "updateProduct: id: $id")
        Log.d("MAS", "updateProduct: name: $name")
        Log.d("MAS", "updateProduct: additions: $additions")
        // An empty path list produces no parts, so the request goes to the endpoint that takes no
        // images.
        if (updatedPhotosList.isEmpty()) {
            Log.d("MAS", "updateProduct: empty photos")
            RetroWeb.getClientRX().create(ServiceApi::class.java).updateProductWithoutImgs(
                lang, auth, accept, id, catId, name, price, description,
                additions
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateProductObserver())
        } else {
            Log.d("MAS", "updateProduct: not empty photos")
            RetroWeb.getClientRX().create(ServiceApi::class.java).updateProduct(
                lang, auth, accept, id, catId, name, price, description,
                updatedPhotosList, additions
            )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateProductObserver())
        }
    }

    /**
     * Uses the same failure mapping as the details observer, but writes to errorUpdate, and a
     * successful BaseResponse goes to liveDataUpdate.
     */
    private fun updateProductObserver(): SingleObserver<BaseResponse> {
        return object : SingleObserver<BaseResponse> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: update product: ${e.message}")
                if (e is HttpException) {
                    val body = e.response()!!.errorBody()
                    try {
                        errorUpdate.value = body!!.string()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                } else if (e is SocketTimeoutException) {
                    errorUpdate.value = "Time out"
                } else if (e is IOException) {
                    errorUpdate.value = "Network error"
                } else {
                    errorUpdate.value = e.message
                }
            }

            override fun onSuccess(t: BaseResponse) {
                liveDataUpdate.value = t
            }
        }
    }

    /**
     * Removes the image with the given id. The outcome only reaches the log, so no LiveData
     * changes either way.
     */
    fun deleteImage(auth: String, lang: String, accept: String, id: Int) {
        RetroWeb.getClientRX().create(ServiceApi::class.java).deleteImage(lang, auth, accept, id)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(deleteImageObserver())
    }

    private fun deleteImageObserver(): SingleObserver<BaseResponse> {
        return object : SingleObserver<BaseResponse> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            /**
             * Every failure first logs its message. After that, HTTP failures log the error body,
             * and timeouts and other IO failures log a fixed line.
             */
            override fun onError(e: Throwable) {
                Log.d(TAG, "onError: delete image: ${e.message}")
                if (e is HttpException) {
                    val body = e.response()!!.errorBody()
                    try {
                        Log.d(TAG, "onError: delete image: ${body!!.string()}")
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                } else if (e is SocketTimeoutException) {
                    Log.d(TAG, "onError: time out")
                } else if (e is IOException) {
                    Log.d(TAG, "onError: network error")
                }
            }

            override fun onSuccess(t: BaseResponse) {
                Log.d(TAG, "onSuccess: ${t.status}")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing cancels every subscription the observers added, so no response that arrives
        // later reaches the LiveData fields.
        compositeDisposable.clear()
    }
}
