package co.ixdevia.montagaty.models.UserResponse

import co.ixdevia.montagaty.models.BaseResponse

/**
 * The user in data; code is the one-time code sent with register and forgot-password.
 */
class UserResponse : BaseResponse() {
    var data: UserModel? = null
    /**
     * This is null in answers that carry no code.
     */
    var code: String? = null
}
