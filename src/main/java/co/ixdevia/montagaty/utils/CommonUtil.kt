/*
 * Helpers for reporting the outcome of server calls and other messages. handleException turns a
 * failed call into a toast, and errorMessage supplies the text the screens pass to showSnackBar.
 * Both snackbar helpers share one builder that resolves colours from resource ids. onGetBitmap
 * turns a decoded photo upright, and PrintLogE logs under one tag.
 */
package co.ixdevia.montagaty.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import co.ixdevia.montagaty.R
import co.ixdevia.montagaty.models.BaseResponse
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException

class CommonUtil {
    companion object {
        private const val TAG = "Montagaty"

        /** A failed call: no connection gets the app's own message, anything else its own text. */
        fun handleException(context: Context, t: Throwable) {
            // The stack trace goes to the log before the user sees the short message.
            t.printStackTrace()
            // OkHttp reports transport problems such as timeouts or an unreachable host as
            // IOException; for other errors the toast falls back to toString when there is no
            // message.
            makeToast(
                context,
                if (t is IOException) context.getString(R.string.no_network_found_please_check_your_connection_and_try_again)
                else t.message ?: t.toString()
            )
        }

        /** An error answer's message; a general one when its body has none (an HTML page, an empty body). */
        fun errorMessage(context: Context, errorBody: String): String =
            try { Gson().fromJson(errorBody, BaseResponse::class.java)?.message } catch (e: JsonParseException) { null }
                ?: context.getString(R.string.server_error)

        fun makeToast(context: Context, msg: String) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }

        fun showSnackBar(context: Context, view: View, msg: String, @ColorRes textColor: Int, @ColorRes backgroundColor: Int) {
            snackBar(context, view, msg, textColor, backgroundColor).show()
        }

        fun showSnackBarWithAction(
            context: Context, view: View, msg: String, @ColorRes textColor: Int, @ColorRes backgroundColor: Int,
            actionText: String, listener: View.OnClickListener
        ) {
            // The action text uses the same colour as the message text.
            snackBar(context, view, msg, textColor, backgroundColor)
                .setAction(actionText, listener)
                .setActionTextColor(ContextCompat.getColor(context, textColor))
                .show()
        }

        private fun snackBar(context: Context, view: View, msg: String, textColor: Int, backgroundColor: Int) =
            Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
                .setTextColor(ContextCompat.getColor(context, textColor))
                .setBackgroundTint(ContextCompat.getColor(context, backgroundColor))

        /** [bitmap] (decoded from [path]) turned upright as the photo's EXIF orientation says. */
        fun onGetBitmap(path: String, bitmap: Bitmap?): Bitmap? {
            if (bitmap == null) return null
            // For example, ORIENTATION_ROTATE_90 gives 90 degrees, so a 4000x3000 bitmap comes
            // back as 3000x4000. Flips and any other value return the bitmap unchanged.
            val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> return bitmap
            }
            val matrix = Matrix().apply { postRotate(degrees) }
            // Returns a new filtered bitmap; the one passed in is left as it was.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        fun PrintLogE(msg: String) {
            Log.e(TAG, msg)
        }
    }
}
