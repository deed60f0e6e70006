/*
 * Provider-side helpers reached through CommonUtil.Companion. Most forward unchanged to the
 * customer side's CommonUtil. Logging, sharing the app link and switching the locale are done
 * here.
 */
package co.ixdevia.montagatyprovider.utils

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import co.ixdevia.montagaty.utils.CommonUtil as CustomerCommonUtil
import java.util.Locale

class CommonUtil {
    companion object {
        /**
         * Each forwarder passes its arguments through in the same order and returns whatever the
         * customer call returns.
         */
        fun handleException(context: Context, t: Throwable) = CustomerCommonUtil.handleException(context, t)

        fun makeToast(context: Context, msg: String) = CustomerCommonUtil.makeToast(context, msg)

        fun showSnackBar(context: Context, view: View, msg: String, textColor: Int, backgroundColor: Int) =
            CustomerCommonUtil.showSnackBar(context, view, msg, textColor, backgroundColor)

        fun showSnackBarWithAction(
            context: Context, view: View, msg: String, textColor: Int, backgroundColor: Int,
            actionText: String, listener: View.OnClickListener
        ) = CustomerCommonUtil.showSnackBarWithAction(context, view, msg, textColor, backgroundColor, actionText, listener)

        /** A snackbar whose action closes the screen (the caller's listener finishes it). */
        fun showSnackBarWithFinish(
            context: Context, view: View, msg: String, textColor: Int, backgroundColor: Int,
            actionText: String, listener: View.OnClickListener
        ) = showSnackBarWithAction(context, view, msg, textColor, backgroundColor, actionText, listener)

        fun errorMessage(context: Context, errorBody: String) = CustomerCommonUtil.errorMessage(context, errorBody)

        fun onGetBitmap(path: String, bitmap: Bitmap?) = CustomerCommonUtil.onGetBitmap(path, bitmap)

        fun PrintLogE(msg: String) = CustomerCommonUtil.PrintLogE(msg)

        fun onPrintLog(message: Any) {
            // Logs at debug level under a fixed tag through toString, so any object can be passed;
            // for example, 42 logs "42".
            Log.d("Montagaty", message.toString())
        }

        /** Offers the app's store link to any app that shares text. */
        fun ShareApp(context: Context) {
            // The link is built from the running package's name, so it points at whichever app is
            // installed.
            val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.packageName)
            // A null title leaves the chooser with the system's default heading.
            context.startActivity(Intent.createChooser(intent, null))
        }

        /** Shows [context]'s screens in [language] from now on. */
        fun setConfig(language: String, context: Context) {
            val locale = Locale(language)
            // This changes the default for the whole process, so code using Locale.getDefault(),
            // such as the Geocoder lookup in EditProfileActivity, follows the new language too.
            Locale.setDefault(locale)
            // A copy of the current configuration is edited with only the locale changed, then
            // applied to this context's resources.
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
        }
    }
}
