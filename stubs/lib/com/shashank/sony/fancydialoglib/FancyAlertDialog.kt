// Replacement for the FancyAlertDialog library (no registry here serves it): an AlertDialog with title,
// message, icon and two buttons, each button calling its listener. API:
//   FancyAlertDialog.Builder(activity).setTitle(String?).setMessage(String?).setNegativeText(String?)
//       .setPositiveText(String?).setIcon(@DrawableRes Int).setPositiveListener(FancyAlertDialogListener)
//       .setNegativeListener(FancyAlertDialogListener).build()   // shows the dialog and returns it
package com.shashank.sony.fancydialoglib

import android.app.Activity
import android.app.AlertDialog
import androidx.annotation.DrawableRes

fun interface FancyAlertDialogListener {
    fun OnClick()
}

object FancyAlertDialog {
    class Builder(private val activity: Activity) {
        private var title: String? = null
        private var message: String? = null
        private var negativeText: String? = null
        private var positiveText: String? = null
        private var icon = 0
        private var positive: FancyAlertDialogListener? = null
        private var negative: FancyAlertDialogListener? = null

        fun setTitle(title: String?) = apply { this.title = title }
        fun setMessage(message: String?) = apply { this.message = message }
        fun setNegativeText(text: String?) = apply { negativeText = text }
        fun setPositiveText(text: String?) = apply { positiveText = text }
        fun setIcon(@DrawableRes icon: Int) = apply { this.icon = icon }
        fun setPositiveListener(listener: FancyAlertDialogListener?) = apply { positive = listener }
        fun setNegativeListener(listener: FancyAlertDialogListener?) = apply { negative = listener }

        /** Shows the dialog; a button press closes it and calls that button's listener. */
        fun build(): AlertDialog = AlertDialog.Builder(activity).setTitle(title).setMessage(message).setIcon(icon)
            .setPositiveButton(positiveText) { _, _ -> positive?.OnClick() }
            .setNegativeButton(negativeText) { _, _ -> negative?.OnClick() }
            .show()
    }
}
