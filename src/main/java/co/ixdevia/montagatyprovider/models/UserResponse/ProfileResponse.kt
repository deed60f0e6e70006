/*
 * Extends BaseResponse with an optional ProfileModel payload.
 */
package co.ixdevia.montagatyprovider.models.UserResponse

import co.ixdevia.montagatyprovider.models.BaseResponse

class ProfileResponse: BaseResponse() {
    var data: ProfileModel?=null
}
