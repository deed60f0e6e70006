package co.ixdevia.montagatyprovider.utils

import android.content.Context
import android.net.Uri
import co.ixdevia.montgatyprovider.utils.URIPathHelper

/**
 * Provider-side entry point; the copying itself is done by URIPathHelper.
 */
object FileUtils {
    /** A readable file path for a picked content Uri ("" when it cannot be read). */
    fun getPath(context: Context, uri: Uri): String = URIPathHelper(context).getPath(uri).orEmpty()
}
