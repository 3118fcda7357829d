/*
 * Returns the stored id; on the first call it makes a random UUID, saves it under dpsId and
 * returns it, so later calls return the same string.
 */
package com.pelreto.infiny.codebase

import android.content.Context
import androidx.core.content.edit
import com.pelreto.infiny.ui.auth.signup.defaultPreferences
import java.util.UUID

/**
 * The install's DPSID: made once, then kept in the preferences.
 */
class DPSIdManager {
    companion object {
        val shared = DPSIdManager()
        private const val KEY_DPSID = "dpsId"
    }

    fun id(context: Context): String {
        return context.defaultPreferences.getString(KEY_DPSID, null) ?: UUID.randomUUID().toString().also {
            context.defaultPreferences.edit { putString(KEY_DPSID, it) }
        }
    }
}
