/*
 * Base for provider fragments. Preferences come from PrefsFragment, built with the provider's
 * managers, and one progress dialog is kept at a time.
 */
package co.ixdevia.montagatyprovider.base

import android.app.ProgressDialog
import co.ixdevia.montagaty.base.PrefsFragment
import co.ixdevia.montagatyprovider.preferences.LanguagePrefManager
import co.ixdevia.montagatyprovider.preferences.SharedPrefManager
import co.ixdevia.montagatyprovider.utils.DialogUtil

/** A provider screen part (see PrefsFragment), with a progress dialog. */
abstract class BaseFragment :
    PrefsFragment<SharedPrefManager, LanguagePrefManager>(::SharedPrefManager, ::LanguagePrefManager) {

    private var mProgressDialog: ProgressDialog? = null

    abstract fun isRecycle(): Boolean

    fun showProgressDialog(message: String) {
        // Any dialog still showing is closed first, so repeated calls never stack two.
        hideProgressDialog()
        mProgressDialog = DialogUtil.showProgressDialog(mContext, message, false)
    }

    fun hideProgressDialog() {
        // The reference is kept after dismissing, so a later call just dismisses the same dialog
        // again.
        mProgressDialog?.dismiss()
    }
}
