package co.ixdevia.montagatyprovider.models.UserResponse

import co.ixdevia.montagatyprovider.models.BaseResponse

/**
 * The user in data; code is the one-time code sent with register and forgot-password.
 */
class UserResponse : BaseResponse() {
    var data: UserModel? = null
    /**
     * Null in replies that send no code.
     */
    var code: String? = null
}
