/*
 * Extends BaseResponse with a nullable list of BankAccountsModel entries held in data.
 */
package co.ixdevia.montagatyprovider.models.UserResponse

import co.ixdevia.montagatyprovider.models.BaseResponse

class BankAccountsResponse : BaseResponse() {
    var data: ArrayList<BankAccountsModel>? = null
}
