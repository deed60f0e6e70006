/*
 * Holds one bank account as a Serializable record whose fields are all nullable and default to
 * null, so it can be built with no arguments.
 */
package co.ixdevia.montagatyprovider.models.UserResponse

import java.io.Serializable

data class BankAccountsModel(
    var id: Int? = null,
    var bank_name: String? = null,
    var owner_account: String? = null,
    var account_number: String? = null,
    var logo_bank: String? = null

):Serializable
