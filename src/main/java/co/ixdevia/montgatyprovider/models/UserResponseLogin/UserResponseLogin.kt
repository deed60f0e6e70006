package co.ixdevia.montgatyprovider.models.UserResponseLogin

import co.ixdevia.montagatyprovider.models.BaseResponse

/**
 * The signed-in user in data.
 */
class UserResponseLogin : BaseResponse() {
    /**
     * Null until a response carrying data is parsed; readers must check it.
     */
    var data: UserModel? = null
}
