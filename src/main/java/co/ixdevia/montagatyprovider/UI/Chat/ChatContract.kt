/*
 * Defines the chat screen's MVP contract. The Presenter takes user actions, which are sending
 * text, sending an image and loading history. The InterActor performs the matching calls and
 * reports through MVPBaseInteractorOutput. The View receives history as MessagesResponse through
 * its base interface and send results through onSendSuccess.
 */
package co.ixdevia.montagatyprovider.UI.Chat

import co.ixdevia.montagatyprovider.base.MVPBaseApiView
import co.ixdevia.montagatyprovider.base.MVPBaseInteractorOutput
import co.ixdevia.montagatyprovider.base.MVPBasePresenter
import co.ixdevia.montagatyprovider.models.BaseResponse
import co.ixdevia.montagatyprovider.models.MessagesResponse.MessagesResponse

class ChatContract {

    interface View : MVPBaseApiView<MessagesResponse> {
        fun onSendSuccess(response: BaseResponse)
    }

    interface Presenter : MVPBasePresenter {
        fun onSendTextMessage(
            auth: String, lang: String,
            id: Int,
            type: String,
            message: String
        )

        /**
         * Takes a path to the image instead of message text.
         */
        fun onSendImageMessage(
            auth: String,
            lang: String,
            id: Int,
            type: String,
            imagePath: String
        )

        fun onGetChatHistory(
            auth: String,
            lang: String,
            id: Int
        )
    }

    /**
     * Each method mirrors a Presenter method and adds the output callback that receives its
     * result.
     */
    interface InterActor {
        fun sendTextMessage(
            auth: String, lang: String,
            id: Int,
            type: String,
            message: String,
            output: MVPBaseInteractorOutput<BaseResponse>
        )

        fun sendImageMessage(
            auth: String,
            lang: String,
            id: Int,
            type: String,
            imagePath: String,
            output: MVPBaseInteractorOutput<BaseResponse>
        )

        fun getChatHistory(
            auth: String,
            lang: String,
            id: Int,
            output: MVPBaseInteractorOutput<MessagesResponse>
        )
    }


}
