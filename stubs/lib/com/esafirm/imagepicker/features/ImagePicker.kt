// Replacement for esafirm android-image-picker's ImagePicker (no registry here serves the library):
// starts the system's image picker (single or multiple, images or images and videos) and turns the
// content Uris it returns into Images. The look settings (folders, titles, colours, theme, camera, log)
// have no system counterpart and are taken and left unused; the system picker sets no limit either.
package com.esafirm.imagepicker.features

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.esafirm.imagepicker.model.Image
import java.util.concurrent.atomic.AtomicReference

class ImagePicker private constructor(private val activity: Activity) {
    private var multiple = false
    private var video = false

    fun folderMode(folderMode: Boolean) = this
    fun toolbarFolderTitle(title: String) = this
    fun toolbarImageTitle(title: String) = this
    fun toolbarArrowColor(color: Int) = this
    fun includeVideo(includeVideo: Boolean) = apply { video = includeVideo }
    fun single() = apply { multiple = false }
    fun multi() = apply { multiple = true }
    fun limit(count: Int) = this
    fun showCamera(showCamera: Boolean) = this
    fun theme(theme: Int) = this
    fun enableLog(enable: Boolean) = this

    fun start() {
        resolver = activity.applicationContext.contentResolver
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (video) "*/*" else "image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        if (video) intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    companion object {
        private const val REQUEST_CODE = 3301
        private var resolver: ContentResolver? = null

        @JvmStatic fun create(activity: Activity) = ImagePicker(activity)

        @JvmStatic fun shouldHandle(requestCode: Int, resultCode: Int, data: Intent?) =
            requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null

        @JvmStatic fun getImages(data: Intent?): List<Image> {
            val clip = data?.clipData
            val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
            return uris.map { Image(it, pathOf(it)) }
        }

        /** The first picked image, or null (typed as the library's Java method is). */
        @JvmStatic fun getFirstImageOrNull(data: Intent?) = AtomicReference<Image>(getImages(data).firstOrNull()).get()

        /** The file behind a file Uri or a media store Uri; else the Uri's own path. */
        private fun pathOf(uri: Uri): String {
            if (uri.scheme != ContentResolver.SCHEME_CONTENT) return uri.path ?: uri.toString()
            return runCatching {
                resolver?.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                    if (it.moveToFirst()) it.getString(0) else null
                }
            }.getOrNull() ?: uri.path ?: uri.toString()
        }
    }
}
