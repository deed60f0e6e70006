package co.ixdevia.montgatyprovider.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/** A readable file for a picked image, whatever its Uri: content is copied into the cache. */
class URIPathHelper(private val context: Context) {

    fun getPath(uri: Uri): String? {
        // A file Uri already names a readable path, so nothing is copied.
        if (uri.scheme == "file") return uri.path
        // The name is DISPLAY_NAME if present, else the last path segment, else "file".
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "file"
        // A Uri that cannot be opened gives null.
        val input = context.contentResolver.openInputStream(uri) ?: return null
        // The temp prefix makes each copy unique, so two picks with one name never overwrite each
        // other; every pick leaves a copy in the cache.
        val file = File.createTempFile("picked", "_$name", context.cacheDir)
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file.absolutePath
    }
}
