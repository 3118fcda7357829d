/*
 * Keeps at most one tracked spinner dialog per activity, in a map whose weak keys let finished
 * activities be collected; hide removes the dialog and dismisses it.
 */
package com.pelreto.infiny.ui.signin

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import java.util.WeakHashMap

private val progressDialogs = WeakHashMap<Activity, Dialog>()

/**
 * A spinner over the activity that the user cannot dismiss, until hideProgressDialog.
 */
fun Activity.showProgressDialog() {
    if (progressDialogs[this]?.isShowing == true) return
    progressDialogs[this] = AlertDialog.Builder(this)
        .setView(ProgressBar(this))
        .setCancelable(false)
        .show()
}

fun Activity.hideProgressDialog() {
    // Does nothing when no spinner was shown for this activity.
    progressDialogs.remove(this)?.dismiss()
}
