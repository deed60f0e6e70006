/*
 * Holds the permission groups the screens request, and a check that every listed permission is
 * already granted.
 */
package co.ixdevia.montagatyprovider.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object PermissionUtils {
    val GPS_PERMISSION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val IMAGE_PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** True above [version], where permissions are asked at run time rather than at install. */
    fun canMakeSmores(version: Int) = Build.VERSION.SDK_INT > version

    /**
     * Granted only when all given permissions are; with none passed, all() over an empty array
     * yields true.
     */
    fun hasPermissions(context: Context, vararg permissions: String) =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
