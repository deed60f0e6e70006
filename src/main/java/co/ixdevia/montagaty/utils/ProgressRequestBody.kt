/*
 * Serves as an OkHttp request body. contentType guesses the MIME type from the file name and falls
 * back to application/octet-stream. writeTo copies the file in 2048-byte chunks, reports progress
 * after each chunk and calls onFinish once all are written.
 */
package co.ixdevia.montagaty.utils

import java.io.File
import java.io.IOException
import java.net.URLConnection
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * A file upload body that streams [file] and tells [callbacks] how far it got (in percent).
 */
open class ProgressRequestBody(private val file: File, private val callbacks: UploadCallbacks) :
    RequestBody() {

    interface UploadCallbacks {
        fun onProgressUpdate(percentage: Int)
        fun onError()
        fun onFinish()
    }

    override fun contentType(): MediaType? =
        (URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream").toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = file.length()
        val buffer = ByteArray(2048)
        var uploaded = 0L
        try {
            file.inputStream().use { input ->
                var read = input.read(buffer)
                while (read != -1) {
                    sink.write(buffer, 0, read)
                    uploaded += read
                    // Multiplying before dividing keeps small steps from rounding to 0. For
                    // example, a 5000-byte file reports 40, then 81, then 100. An empty file reads
                    // -1 at once, so it never reaches this division.
                    callbacks.onProgressUpdate((100 * uploaded / total).toInt())
                    read = input.read(buffer)
                }
            }
        } catch (e: IOException) {
            // onError runs first, then the exception is rethrown so OkHttp fails the call.
            callbacks.onError()
            throw e
        }
        callbacks.onFinish()
    }
}
