/*
 * Builds and shows the app's dialogs: a plain OK/cancel alert, a FancyAlertDialog confirm with an
 * icon and two listeners, and the progress dialog that PrefsActivity keeps so it can dismiss it
 * later.
 */
package co.ixdevia.montagaty.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import co.ixdevia.montagaty.R
import com.shashank.sony.fancydialoglib.FancyAlertDialog
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

object DialogUtil {

    /** Asks [message]: OK runs [onClick], cancel closes the dialog. */
    fun showAlertDialog(activity: Activity, message: String, onClick: DialogInterface.OnClickListener): AlertDialog? =
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.ok, onClick)
            .setNegativeButton(R.string.cancel, null)
            .show()

    /** A confirm dialog: [positive] runs on [positiveText], [negative] on [negativeText]. */
    fun showFancyDialog(
        activity: Activity, title: String, message: String, negativeText: String, positiveText: String,
        @DrawableRes icon: Int, positive: FancyAlertDialogListener, negative: FancyAlertDialogListener
    ) {
        FancyAlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setNegativeText(negativeText)
            .setPositiveText(positiveText)
            .setIcon(icon)
            .setPositiveListener(positive)
            .setNegativeListener(negative)
            .build()
    }

    /**
     * The dialog is already showing when returned, so the caller must dismiss it. PrefsActivity
     * passes cancelable false, so the back key cannot close it while a call runs.
     */
    fun showProgressDialog(context: Context, message: String, cancelable: Boolean): ProgressDialog {
        val dialog = ProgressDialog(context)
        dialog.setMessage(message)
        dialog.setCancelable(cancelable)
        dialog.show()
        return dialog
    }
}
