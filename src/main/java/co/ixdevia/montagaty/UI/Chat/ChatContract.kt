/*
 * Defines the MVP contract for the chat screen around three operations: loading a room's history,
 * sending a text message and sending an image message, each keyed by token, lang and room_id. The
 * Presenter takes these calls from the screen, and the InterActor performs them with the same
 * arguments plus a listener. History results come back as MessagesResponse, which the View
 * receives through MVPBaseApiView, and both send operations report a BaseResponse, which reaches
 * the View through onSendSuccess.
 */
package co.ixdevia.montagaty.UI.Chat

import co.ixdevia.montagaty.base.MVPBaseApiView
import co.ixdevia.montagaty.base.MVPBaseInteractorOutput
import co.ixdevia.montagaty.base.MVPBasePresenter
import co.ixdevia.montagaty.models.BaseResponse
import co.ixdevia.montagaty.models.MessagesResponse.MessagesResponse

class ChatContract {

    interface Presenter : MVPBasePresenter {
        fun onGetChatHistory(
            token: String,
            lang: String,
            room_id: Int
        )

        fun onSendTextMessage(
            token: String,
            lang: String,
            room_id: Int,
            message_type: String,
            message: String
        )

        /**
         * The image travels as a String, just as a text message does. Its encoding is left to
         * implementations.
         */
        fun onSendImageMessage(
            token: String,
            lang: String,
            room_id: Int,
            message_type: String,
            image: String
        )

    }

    interface View : MVPBaseApiView<MessagesResponse> {
        fun onSendSuccess(model: BaseResponse)
    }

    /**
     * Each method mirrors the Presenter method of the same purpose and adds an
     * MVPBaseInteractorOutput listener as its last parameter for the typed result.
     */
    interface InterActor {

        fun getChatHistory(
            token: String,
            lang: String,
            room_id: Int,
            callGetChatListener: MVPBaseInteractorOutput<MessagesResponse>,
        )

        fun sendTextMessage(
            token: String,
            lang: String,
            room_id: Int,
            message_type: String,
            message: String,
            callSendMessageListener: MVPBaseInteractorOutput<BaseResponse>,
        )

        fun sendImageMessage(
            token: String,
            lang: String,
            room_id: Int,
            message_type: String,
            image: String,
            callSendMessageListener: MVPBaseInteractorOutput<BaseResponse>,
        )


    }
}
