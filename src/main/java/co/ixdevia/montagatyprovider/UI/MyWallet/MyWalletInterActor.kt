/*
 * Fetches the wallet for an id and reports it through the interactor output. Progress comes first,
 * then a 2xx reply goes to onResponseSuccess, any other status to onResponseError, and a request
 * with no usable reply to onResponseFailure.
 */
package co.ixdevia.montagatyprovider.UI.MyWallet

import co.ixdevia.montagatyprovider.Network.RetroWeb
import co.ixdevia.montagatyprovider.Network.ServiceApi
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montgatyprovider.models.WalletModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyWalletInterActor : MyWalletContract.InterActor {
    override fun getWallet(id: Int, mvpBaseInteractorOutput: MVPBaseInteractorOutput<WalletModel>) {
        mvpBaseInteractorOutput.onServiceRunning()
        // The endpoint named myProfile is typed to return a WalletModel, so the reply body is
        // parsed into that type.
        RetroWeb.getClient().create(ServiceApi::class.java).myProfile(id).enqueue(object : Callback<WalletModel> {
            override fun onFailure(call: Call<WalletModel>, t: Throwable) {
                mvpBaseInteractorOutput.onResponseFailure(t)
            }

            override fun onResponse(call: Call<WalletModel>, response: Response<WalletModel>) {
                if (response.isSuccessful) {
                    mvpBaseInteractorOutput.onResponseSuccess(response)
                } else {
                    mvpBaseInteractorOutput.onResponseError(response)
                }
            }
        })
    }
}
