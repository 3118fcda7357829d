/*
 * Loads the remote app config through its view model and offers retry and report buttons. Once a
 * config arrives, it is stored in AppConfig, the application and TimelineSongsManager, a clean
 * start is flagged, and HomeActivity opens with the original intent's action and data. The file
 * also holds shared helpers: an email report with network diagnostics, a battery-optimisation
 * check and dialog, a typed lookup of the nav host's first fragment, and a shortcut to the app's
 * system settings page.
 */
package com.pelreto.infiny

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.codebase.DPSIdManager
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.codebase.Result
import com.pelreto.infiny.databinding.ActivityLoadAppConfigBinding
import com.pelreto.infiny.ui.auth.signup.defaultPreferences
import com.pelreto.infiny.ui.signin.hideProgressDialog
import com.pelreto.infiny.ui.signin.showProgressDialog

import kotlinx.coroutines.launch

class LoadAppConfigActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityLoadAppConfigBinding>(this, R.layout.activity_load_app_config)

        binding.viewModel = ViewModelProviders.of(this).get(LoadAppConfigViewModel::class.java)
        binding.lifecycleOwner = this

        TimelineSongsManager.shared.synced = true

        findViewById<TextView>(R.id.textview_app_version)?.text = APP_VERSION

        findViewById<Button>(R.id.button_load_app_config_retry)?.setOnClickListener {
            binding.viewModel?.loadAppConfig(this)
        }

        // Runs for each config the view model posts, and each run hands off to HomeActivity and
        // finishes this screen. Setting cleanStart lets HomeActivity's subscription callback reset
        // the timeline to the default radio once.
        binding.viewModel?.remoteAppConfig?.observe(this) {
            TimelineSongsManager.shared.currentPlayable = it.radio_default
            AppConfig.shared.remote = it
            // Fills the application's lateinit config, so reads of it after this point no longer
            // throw.
            InfinyApplication.shared?.strongRemoteAppConfig = it
            TimelineSongsManager.shared.cleanStart = true
            TimelineSongsManager.shared.refreshData()
            val intent = Intent(this, HomeActivity::class.java)
            intent.action = this.intent.action
            intent.data = this.intent.data
            startActivityDefaultTransition(intent)
            finish()
        }

        // First load. A failure leaves the screen open so the retry button can call loadAppConfig
        // again.
        binding.viewModel?.loadAppConfig(this)

        binding.buttonReport.setOnClickListener {
            sendEmailReport(ReportLocation.LOAD_APP_CONFIG)
        }
    }
}

/**
 * Version label shown on the home drawer and on this loading screen.
 */
val APP_VERSION = "v3.2.3 (216)"
const val KEY_IGNORE_BATTERY_OPTIMIZATION_DIALOG_PRESENTED = "batteryOptimization"

/**
 * Shows a progress dialog while the redirector debug info loads, then opens a chooser for a
 * prefilled email. The subject holds app, screen, background restriction and battery optimisation;
 * the body holds the device, the diagnostics and the DPS id. Any failure building or starting the
 * intent shows a toast instead.
 */
fun AppCompatActivity.sendEmailReport(location: ReportLocation) {
    lifecycleScope.launch {
        showProgressDialog()
        val result = InfinyRemoteAPI.shared.getRedirectorDebug()
        hideProgressDialog()

        val isBackgroundRestricted = this@sendEmailReport.isBackgroundRestricted()

        val isIgnoringBatteryOptimization = this@sendEmailReport.isIgnoringBatteryOptimization

        try {
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                type = "message/rfc822"
                data = Uri.parse("mailto:") // only email apps should handle this

                // The local slug is capitalised first, for example "perfil" becomes "Perfil"; only
                // without a local slug is the remote slug used, with " (R)" appended.
                putExtra(Intent.EXTRA_SUBJECT, "Alerta App ${AppConfig.shared.local?.slug?.capitalize()
                    ?: (AppConfig.shared.remote?.slug.plus(" (R)"))} Android $APP_VERSION " +
                        "Tienda googlePlay " +
                        "Vista ${location.description} " +
                        "Restricción segundo plano $isBackgroundRestricted " +
                        "Optimización batería desactivada ${isIgnoringBatteryOptimization}")
                putExtra(Intent.EXTRA_EMAIL, arrayOf(
                    "contact@vendor.example",
                    "apps@vendor.example"))
                var debugMessage = "Hola mi dispositivo es un ${Build.MANUFACTURER} " +
                        "${Build.MODEL} y mi problema y/o sugerencia es: \n\n\n\n" +
                        "Información adicional:\n"
                val dpsid = "\nDPSID: " +
                        DPSIdManager.shared.id(
                            this@sendEmailReport.applicationContext)
                // A successful call adds the debug HTML rendered as plain text, trimmed; any other
                // result adds a fixed unavailable message. The DPS id is appended either way.
                debugMessage += when (result) {
                    is Result.Success -> {
                        // A null body becomes an empty string, leaving only the DPS id after the
                        // trim.
                        val pantallaDebug = HtmlCompat.fromHtml(result.data ?: "", 0)
                        "${pantallaDebug.trim()}$dpsid"
                    }
                    else -> " Diagnóstico de red no disponible$dpsid"
                }

                putExtra(Intent.EXTRA_TEXT, debugMessage)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            this@sendEmailReport.startActivity(Intent.createChooser(emailIntent, "Enviar reporte"))
        } catch (t: Throwable) {
            Toast.makeText(applicationContext, "Cliente de correo no disponible",
                Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * False below API 23, when the power service is missing, or when the query throws. True only when
 * the system reports this package as exempt from battery optimisation.
 */
val Context.isIgnoringBatteryOptimization: Boolean
    get() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val powerManager = this.getSystemService(Context.POWER_SERVICE) as? PowerManager
                return powerManager?.isIgnoringBatteryOptimizations(packageName) ?: false
            }
        } catch (ex: Exception) {
            Log.d("BatteryOptimization", ex.localizedMessage ?: "")
        }

        return false
    }

/**
 * Returns the nav host's first child fragment only when it is a T, and null for another type or an
 * empty host. Reified T lets the as? check test the real type.
 */
inline fun <reified T : Fragment> FragmentActivity.castPrimaryNavigationFragment(): T? {
    val fragment = supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments?.firstOrNull()
    return fragment as? T
}

/**
 * Opens this app's details page in system settings as a new task.
 */
fun Fragment.goToAppSettings() {
    val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also {
        it.addCategory(Intent.CATEGORY_DEFAULT)
        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        it.data = Uri.parse("package:${this.context?.packageName}")
    }

    this.startActivity(settingsIntent)
}

/**
 * && binds tighter than ||, so fromButton alone always shows the dialog. Otherwise it shows only
 * when the dialog has not been presented before and optimisation is not yet ignored; for example,
 * a first launch on a non-exempt device with fromButton false shows it. Exceptions while showing
 * are logged and dropped.
 */
fun AppCompatActivity.showIgnoreBatteryOptimizationDialog(fromButton: Boolean = false) {
    try {
        if (!defaultPreferences.getBoolean(KEY_IGNORE_BATTERY_OPTIMIZATION_DIALOG_PRESENTED, false) &&
            !isIgnoringBatteryOptimization || fromButton) {
            SuggestIgnoreBatteryOptimizationDialogFragment().also { dialog ->
                dialog.arguments = Bundle().apply { putBoolean("fromButton", fromButton) }
                dialog.show(supportFragmentManager, "SuggestIgnoreBatteryOptimization")
            }
        }
    } catch (ex: Exception) {
        Log.d("HomeActivity", ex.localizedMessage ?: "")
    }
}
