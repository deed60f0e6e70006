// Replacement for karan churi's PermissionManager (no registry here serves it): asks, through
// ActivityCompat, for the dangerous permissions the manifest declares that the app does not hold yet.
package com.karan.churi.PermissionManager

import android.app.Activity
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

open class PermissionManager {
    /** Requests what is missing; true when every dangerous permission is already held. */
    open fun checkAndRequestPermissions(activity: Activity?): Boolean {
        activity ?: return false
        val pm = activity.packageManager
        val declared = pm.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        val missing = declared.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED && try {
                pm.getPermissionInfo(it, 0).protectionLevel and PermissionInfo.PROTECTION_MASK_BASE == PermissionInfo.PROTECTION_DANGEROUS
            } catch (e: PackageManager.NameNotFoundException) {
                true // a level the system does not tell is asked for; the system decides
            }
        }
        if (missing.isNotEmpty()) ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        return missing.isEmpty()
    }

    private companion object {
        const val REQUEST_CODE = 3302
    }
}
