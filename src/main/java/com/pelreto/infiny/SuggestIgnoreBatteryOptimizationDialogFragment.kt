package com.pelreto.infiny

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import com.pelreto.infiny.ui.auth.signup.defaultPreferences

/**
 * Suggests letting the radio run in the background; shown once on its own, and again whenever a
 * button asks for it. The positive button opens the app's settings.
 */
class SuggestIgnoreBatteryOptimizationDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Marked as shown as soon as it is built, so dismissing it without a choice still counts.
        requireContext().defaultPreferences.edit {
            putBoolean(KEY_IGNORE_BATTERY_OPTIMIZATION_DIALOG_PRESENTED, true)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle("Radio en segundo plano")
            .setMessage("Para que la radio siga sonando con la pantalla apagada, quita la optimización de batería de la app en sus ajustes.")
            .setPositiveButton("Ir a ajustes") { _, _ -> goToAppSettings() }
            .setNegativeButton("Ahora no", null)
            .create()
    }
}
