package com.pelreto.infiny

import android.app.Activity
import android.content.Intent

/**
 * Starts intent with the app's fade; with a requestCode the result comes back to this activity.
 */
fun Activity.startActivityDefaultTransition(intent: Intent, requestCode: Int? = null) {
    // A null requestCode starts the activity without asking for a result.
    if (requestCode == null) startActivity(intent) else startActivityForResult(intent, requestCode)
    // This must follow the start call to replace the transition of that launch.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

/**
 * The same, for callers outside the activity (fragments).
 */
@JvmName("startActivityDefaultTransitionFrom")
fun startActivityDefaultTransition(activity: Activity, intent: Intent, requestCode: Int? = null) =
    activity.startActivityDefaultTransition(intent, requestCode)
