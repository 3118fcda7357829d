/*
 * Fragment extension helpers that resolve the hosting parent fragment or activity as a given type,
 * and check whether a runtime permission is granted.
 */
package lv.chi.photopicker.ext

import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

private inline fun <reified T> Fragment.parentAs(): T {
    return if (parentFragment != null) parentFragment as T else activity as T
}

fun Fragment.isPermissionGranted(permission: String): Boolean {
    val context = context
    // A detached fragment raises an exception here instead of reporting the permission as not
    // granted.
    if (context == null) {
        throw IllegalStateException("Fragment is not attached to any context")
    } else {
        return ContextCompat.checkSelfPermission(
            context.applicationContext,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }
}
