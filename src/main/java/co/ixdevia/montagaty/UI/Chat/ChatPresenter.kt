/*
 * Connects the chat view to ChatInterActor. Each on* method forwards its arguments to the
 * interactor along with an output object. That object shows progress when the call starts and
 * hides it before passing on the result: parsed bodies on success, raw error text for HTTP errors,
 * and the Throwable on failure. onDestroy clears both references, so later requests do nothing and
 * late replies are dropped.
 */
package co.ixdevia.montagaty.UI.Chat

import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.MessagesResponse.MessagesResponse
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * view is nullable and set to null by onDestroy. Each callback reaches it through view?., so a
 * reply that arrives after the screen is gone is ignored.
 */
class ChatPresenter internal constructor(var view: ChatContract.View?) : ChatContract.Presenter {
    /**
     * Created together with the presenter. Once onDestroy sets it to null, the request methods
     * become no-ops, but calls already enqueued still complete.
     */
    var mInterActor: ChatContract.InterActor? = ChatInterActor()

    override fun onGetChatHistory(auth: String, lang: String, id: Int) {
        mInterActor?.getChatHistory(auth, lang, id,
            object : MVPBaseInteractorOutput<MessagesResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<MessagesResponse>) {

                    // Inside run the view is the innermost implicit receiver, so the unqualified
                    // calls here reach the view's methods, not this output object's methods of the
                    // same name.
                    view?.run {
                        hideProgress()
                        // Relies on a 2xx reply always carrying a parsed body; a null body throws
                        // here.
                        onResponseSuccess(response.body()!!)
                    }

                }

                override fun onResponseError(response: Response<MessagesResponse>) {
                    view?.run {
                        hideProgress()
                        // errorBody() holds the raw bytes of a non-2xx reply. string() reads all
                        // of them as text, and the body can only be read once.
                        val data: ResponseBody = response.errorBody()!!
                        onResponseError(data.string())
                    }
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.run {
                        hideProgress()
                        // This resolves to the view's onResponseFailure. The same call outside run
                        // would target this callback itself and recurse.
                        onResponseFailure(t)
                    }
                }

            })

    }

    override fun onSendTextMessage(auth: String, lang: String, id: Int, type: String, message: String) {
        mInterActor?.sendTextMessage(auth, lang, id, type, message,
            object : MVPBaseInteractorOutput<BaseResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<BaseResponse>) {
                    view?.run {
                        hideProgress()
                        // Text and image sends both report through onSendSuccess, so this call
                        // does not tell the view which kind was sent.
                        onSendSuccess(response.body()!!)
                    }

                }

                override fun onResponseError(response: Response<BaseResponse>) {
                    view?.run {
                        hideProgress()
                        val data: ResponseBody = response.errorBody()!!
                        onResponseError(data.string())
                    }
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.run {
                        hideProgress()
                        onResponseFailure(t)
                    }
                }

            })
    }

    override fun onSendImageMessage(auth: String, lang: String, id: Int, type: String, imagePath: String) {
        mInterActor?.sendImageMessage(auth, lang, id, type, imagePath,
            object : MVPBaseInteractorOutput<BaseResponse> {
                override fun onServiceRunning() {
                    view?.showProgress()
                }

                override fun onResponseSuccess(response: Response<BaseResponse>) {
                    view?.run {
                        hideProgress()
                        onSendSuccess(response.body()!!)
                    }

                }

                override fun onResponseError(response: Response<BaseResponse>) {
                    view?.run {
                        hideProgress()
                        val data: ResponseBody = response.errorBody()!!
                        onResponseError(data.string())
                    }
                }

                override fun onResponseFailure(t: Throwable) {
                    view?.run {
                        hideProgress()
                        onResponseFailure(t)
                    }
                }

            })
    }

    override fun onDestroy() {
        // This only drops the references. A request already in flight still finishes, and its
        // callbacks find view null.
        view = null
        mInterActor = null
    }

}
