/*
 * Sets up the application. The local config and the shared remote API client are created first,
 * then date-time handling, crash reporting, ads, Cast and the photo picker are initialised. The
 * static shared reference is set only at the end of onCreate, so code reading it earlier sees
 * null. The instance also carries process-wide values that activities read, such as
 * picture-in-picture state and a pending notification URL.
 */
package com.pelreto.infiny

import android.content.Context
import android.app.ActivityManager
import android.os.Build
import android.util.Log
import android.widget.Toast

import androidx.multidex.MultiDexApplication

import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.codebase.InfinyAppConfig
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.codebase.LocalAppConfig
import com.pelreto.infiny.ui.userprofile.PicassoImageLoader
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.cast.framework.CastContext
import com.google.firebase.crashlytics.FirebaseCrashlytics

import lv.chi.photopicker.ChiliPhotoPicker

import net.danlew.android.joda.JodaTimeAndroid

open class InfinyApplication : MultiDexApplication() {

    companion object {
        const val TAG = "InfinyApplication"
        var shared : InfinyApplication? = null
    }

    /**
     * lateinit: reading it before LoadAppConfigActivity assigns a config throws.
     */
    lateinit var strongRemoteAppConfig : InfinyAppConfig
    var isRunningInPiP = false
    var pendingUrlNotification : String? = null
    var didPresentVastAd = false

    override fun onCreate() {
        super.onCreate()

        val localConfig = buildInfinyLocalConfig(applicationContext)
        AppConfig.shared.local = localConfig

        InfinyRemoteAPI.shared = InfinyRemoteAPI(localConfig)

        JodaTimeAndroid.init(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        MobileAds.initialize(this)
        // If Cast cannot initialise, the app keeps running; later Cast lookups in HomeActivity use
        // runCatching.
        try {
            CastContext.getSharedInstance(this)
        } catch (e: Exception){
            Log.d(TAG, "Couldn't load cast framework: ${e.message ?: ""}")
        }
        ChiliPhotoPicker.init(
            PicassoImageLoader() /* custom image loader */,
            resources.getString(R.string.file_provider_auth) /* file provider auth string */
        )

        // A background-restricted app shows a long toast at startup.
        if (isBackgroundRestricted()) {
            Toast.makeText(applicationContext, "Restricted", Toast.LENGTH_LONG).show()
        }

        shared = this
    }
}

fun buildInfinyLocalConfig(context: Context): LocalAppConfig {
    return LocalAppConfig(
        1,
        "perfil",
        InfinyUserAgent.shared.agent(context)
    )
}

/**
 * Always false below API 28, where isBackgroundRestricted does not exist, and false when the
 * activity service is unavailable.
 */
fun Context.isBackgroundRestricted(): Boolean {
    val am = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    return am != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && am.isBackgroundRestricted
}
