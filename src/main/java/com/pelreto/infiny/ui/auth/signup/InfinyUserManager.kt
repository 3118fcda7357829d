package com.pelreto.infiny.ui.auth.signup

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.pelreto.infiny.codebase.InfinyUser
import com.google.gson.Gson

/**
 * The app's default preferences.
 */
val Context.defaultPreferences: SharedPreferences
    get() = getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)

/**
 * The signed-in user, kept as JSON in the preferences; null when nobody is signed in.
 */
object InfinyUserManager {
    private const val KEY_USER = "infinyUser"

    fun get(context: Context): InfinyUser? =
        context.defaultPreferences.getString(KEY_USER, null)?.let {
            // Unparseable JSON yields null, as if nobody were signed in, rather than throwing.
            runCatching { Gson().fromJson(it, InfinyUser::class.java) }.getOrNull()
        }

    fun set(context: Context, user: InfinyUser?) {
        context.defaultPreferences.edit {
            // Null removes the key, so get returns null afterwards.
            if (user == null) remove(KEY_USER) else putString(KEY_USER, Gson().toJson(user))
        }
    }
}
