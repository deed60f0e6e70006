package co.ixdevia.montagaty.models

/**
 * The envelope every response shares: status "true" on success and a message to show.
 * The callers read message and isSuccessfull both as properties and as calls.
 */
open class BaseResponse {
    var status: String? = null
    @JvmField var message: String? = null

    /**
     * Any status but "true", null included, is a failure. The JvmName keeps this getter apart from
     * isSuccessfull().
     */
    val isSuccessfull: Boolean @JvmName("successfull") get() = status == "true"

    fun isSuccessfull() = isSuccessfull
    fun getMessage() = message
}
