/*
 * Connects the chat view to ChatInterActor. Each presenter method passes its request to the
 * interactor with an anonymous output. That output shows progress when the service starts, then
 * hides progress before passing the body, the error text or the throwable to the view. After
 * onDestroy, the view and the interactor are both null. New requests are then skipped by the safe
 * call, and replies from requests already running find no view and are dropped. History results go
 * to onResponseSuccess; text and image sends both go to onSendSuccess.
 */
package co.ixdevia.montagatyprovider.UI.Chat

import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.MessagesResponse.MessagesResponse
import retrofit2.Response

/**
 * The view is nullable so that onDestroy can let it go while requests are still running.
 */
class ChatPresenter(var view: ChatContract.View?) : ChatContract.Presenter {
    /**
     * Call this when the view goes away, so that late network callbacks no longer touch it.
     */
    override fun onDestroy() {
        this.view = null
        this.mInterActor = null
    }

    /**
     * The interactor is created with the presenter and set to null by onDestroy; every call
     * through it uses ?. so calls after onDestroy do nothing.
     */
    var mInterActor: ChatContract.InterActor? = ChatInterActor()
    override fun onGetChatHistory(auth: String, lang: String, id: Int) {
        mInterActor?.getChatHistory(auth,lang,id,object :
            MVPBaseInteractorOutput<MessagesResponse> {
            override fun onServiceRunning() {
                // The property is read once into a local, so the null check and the calls after it
                // all use the same reference, even if onDestroy clears the field in between.
                val view = view
                if (view!=null){
                    view.showProgress()
                }
            }

            override fun onResponseSuccess(response: Response<MessagesResponse>) {
                val view = view
                if (view!=null){
                    view.hideProgress()
                    // A 2xx reply is expected to carry a body here; the !! asserts this before it
                    // reaches the view.
                    view.onResponseSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<MessagesResponse>) {
                val view = view
                if (view!=null){
                    view.hideProgress()
                    // The raw error body is given to the view as text; OkHttp's string() reads the
                    // body stream, so it can be read only once.
                    view.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                val view = view
                if (view!=null){
                    view.hideProgress()
                    view.onResponseFailure(t)
                }
            }

        })
    }

    override fun onSendTextMessage(
        auth: String,
        lang: String,
        id: Int,
        type: String,
        message: String
    ) {
        // Same flow as history, but a success is passed to onSendSuccess with the BaseResponse.
        mInterActor?.sendTextMessage(auth,lang,id,type,message,object : MVPBaseInteractorOutput<BaseResponse> {
            override fun onServiceRunning() {
                val view = view
                if (view!=null){
                    view.showProgress()
                }
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                val view = view
                if (view!=null){
                    view.hideProgress()
                    view.onSendSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<BaseResponse>) {
                val view = view
                if (view!=null){
                    view.hideProgress()
                    view.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                val view = view
                if (view!=null){
                    view.hideProgress()
                    view.onResponseFailure(t)
                }
            }

        })
    }

    override fun onSendImageMessage(
        auth: String,
        lang: String,
        id: Int,
        type: String,
        imagePath: String
    ) {
        // Only the image path is passed on; the interactor turns it into a file upload.
        mInterActor?.sendImageMessage(auth,lang,id,type,imagePath,object : MVPBaseInteractorOutput<BaseResponse> {
            override fun onServiceRunning() {
                val view = view
                if (view!=null){
                    view.showProgress()
                }
            }

            override fun onResponseSuccess(response: Response<BaseResponse>) {
                val view = view
                if (view!=null){
                    view.hideProgress()
                    // Image and text sends share onSendSuccess, so the view cannot tell them apart
                    // from the result alone.
                    view.onSendSuccess(response.body()!!)
                }
            }

            override fun onResponseError(response: Response<BaseResponse>) {
                val view = view
                if (view!=null){
                    view.hideProgress()
                    view.onResponseError(response.errorBody()!!.string())
                }
            }

            override fun onResponseFailure(t: Throwable) {
                val view = view
                if (view!=null){
                    view.hideProgress()
                    view.onResponseFailure(t)
                }
            }

        })
    }


}
