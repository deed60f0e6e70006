package co.ixdevia.montagaty.models.UserResponseLogin

import co.ixdevia.montagaty.models.BaseResponse

/**
 * The signed-in user in data.
 */
class UserResponseLogin : BaseResponse() {
    /**
     * This UserModel is this package's own type; SignInActivity copies it into UserResponse's
     * UserModel through Gson.
     */
    var data: UserModel? = null
}
