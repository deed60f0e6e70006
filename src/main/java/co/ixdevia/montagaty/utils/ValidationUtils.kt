package co.ixdevia.montagaty.utils

import android.widget.EditText

object ValidationUtils {
    /** False, with [errorMsg] shown on the field, when the field holds only blanks. */
    fun emptyValidation(editText: EditText, errorMsg: String): Boolean {
        // trim() makes a field of only spaces count as empty, so it gets the error like a blank
        // one.
        if (editText.text.toString().trim().isEmpty()) {
            editText.error = errorMsg
            return false
        }
        return true
    }

    /** False, with [errorMsg] shown on the second field, when the two texts differ. */
    fun checkMatch(first: EditText, second: EditText, errorMsg: String): Boolean {
        // Compared untrimmed, so a trailing space in either field makes them differ.
        if (first.text.toString() != second.text.toString()) {
            second.error = errorMsg
            return false
        }
        return true
    }
}
