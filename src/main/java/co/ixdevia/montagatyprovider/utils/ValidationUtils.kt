/*
 * Gives provider screens the customer side's form checks, adding only an email pattern test.
 */
package co.ixdevia.montagatyprovider.utils

import android.util.Patterns
import android.widget.EditText
import co.ixdevia.montagaty.utils.ValidationUtils as CustomerValidationUtils

object ValidationUtils {
    fun emptyValidation(editText: EditText, errorMsg: String) =
        CustomerValidationUtils.emptyValidation(editText, errorMsg)

    fun checkMatch(first: EditText, second: EditText, errorMsg: String) =
        CustomerValidationUtils.checkMatch(first, second, errorMsg)

    /**
     * The whole string must match Android's email pattern, not just a part of it.
     */
    fun isValidEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
