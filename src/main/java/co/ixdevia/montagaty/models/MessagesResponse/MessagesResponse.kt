/*
 * Message list reply: BaseResponse fields plus a nullable list of MessageModel.
 */
package co.ixdevia.montagaty.models.MessagesResponse

import co.ixdevia.montagaty.models.BaseResponse

class MessagesResponse: BaseResponse() {
    var data: ArrayList<MessageModel>? = null
}
