/*
 * Relays HomeInterActor results to a nullable view, turning a Retrofit response into the body or
 * the error text the view expects. onDestroy clears both the view and the interactor. After that,
 * new requests do nothing, and the null checks drop any late callbacks.
 */
package co.ixdevia.montagatyprovider.UI.Main.Home

import android.util.Log

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.OrderListResponse.OrderListResponse

import retrofit2.Response

class HomePresenter(var view: HomeContract.View?) : HomeContract.Presenter {

    var mInterActor: HomeContract.InterActor?

    init {
        mInterActor = HomeInterActor()
    }

    override fun onGetNewOrders(auth: String, lang: String) {
        mInterActor?.getNewOrders(auth,lang,object : MVPBaseInteractorOutput<OrderListResponse> {

            override fun onServiceRunning() {
                if (view != null) {
                    view!!.showProgress()
                }
            }

            override fun onResponseSuccess(response: Response<OrderListResponse>) {
                Log.d("MAS","onResponseSuccess: ")
                if (view != null) {
                    view!!.hideProgress()
                    // A 2xx response is taken to carry a body; a null body throws here.
                    view!!.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<OrderListResponse>) {
                Log.d("MAS","onResponseError: ")
                if (view != null) {
                    view!!.hideProgress()
                    // The raw error body is read into a string once and handed to the view, which
                    // pulls the message out of it.
                    view!!.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                Log.d("MAS","onResponseFailure: "+t.message)
                if (view != null) {
                    view!!.hideProgress()
                    view!!.onResponseFailure(t)
                }
            }

        })

    }


    override fun onDestroy() {
        mInterActor = null
        view = null
    }
}
