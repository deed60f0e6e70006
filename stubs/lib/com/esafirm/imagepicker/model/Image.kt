// Replacement for esafirm android-image-picker's Image (no registry here serves the library):
// one picked image, its content Uri and the file path behind it.
package com.esafirm.imagepicker.model

import android.net.Uri

class Image(@JvmField val uri: Uri, val path: String) {
    fun getUri() = uri
}
