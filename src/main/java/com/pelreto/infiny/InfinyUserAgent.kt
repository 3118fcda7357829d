/*
 * Builds the user-agent string handed to the local config. It combines the app label, the Android
 * release, an optional source, a per-install UUID, and the device maker, model and form factor.
 */
package com.pelreto.infiny

import android.content.Context
import android.content.res.Configuration
import android.os.Build

import androidx.core.content.edit

import com.pelreto.infiny.ui.auth.signup.defaultPreferences

import java.util.UUID

class InfinyUserAgent {
    companion object {
        var shared = InfinyUserAgent()
    }

    fun agent(context: Context, source: String? = null): String {
        //If there isn't a uuid in the preferences generate one
        var uuid = context.defaultPreferences.getString("uuidKey", null)

        if (uuid == null) {
            uuid = UUID.randomUUID().toString()
            //Save the uuid to reuse it
            context.defaultPreferences.edit {
                putString("uuidKey", uuid)
            }
        }
        //APPandroid-XXXXXX


        return "${"perfil".capitalize()}/3.2.3(Infiny)-Android ${Build.VERSION.RELEASE}" +
                " ${if (source != null) "-Source: $source"  else ""}/APPandroid-${uuid} " +
                "-Device: ${Build.MANUFACTURER}|${Build.MODEL}|${if (context.isTablet()) "TABLET" else "PHONE"}|V2"
    }

    /**
     * The large and extra-large screen size classes count as tablets; SCREENLAYOUT_SIZE_NORMAL
     * reports PHONE.
     */
    private fun Context.isTablet(): Boolean {
        return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
