/*
 * Response adding a message list; getData returns that same @JvmField field.
 */
package co.ixdevia.montagatyprovider.models.MessagesResponse

import co.ixdevia.montagatyprovider.models.BaseResponse

class MessagesResponse : BaseResponse() {
    @JvmField var data : ArrayList<MessageModel>? = null
    fun getData() = data
}
