/*
 * Covers the start-up chain against the stub server: LaunchCoordinatorActivity hands off to
 * LoadAppConfigActivity, which loads the remote config and then opens HomeActivity. The tests
 * check that a deep link survives that chain, that a failed load offers a retry, that a
 * background-restricted app stops at the battery screen only until its flag is stored, and that
 * the error report mails network diagnostics. Each test sets the server's behaviour through
 * server.failing, which AppTest resets before every test.
 */
package com.pelreto.infiny

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.start.Host
import com.pelreto.infiny.ui.auth.signup.defaultPreferences
import com.pelreto.infiny.ui.battery.BatteryRestrictedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchTest : AppTest() {

    @Test
    fun launchLoadsTheConfigAndOpensHome() {
        // A view intent on the launch activity stands for an opened link; it must reach
        // HomeActivity unchanged.
        val deepLink = Uri.parse("https://radio.example/play/1767300000")
        val launch = Robolectric.buildActivity(LaunchCoordinatorActivity::class.java, Intent(Intent.ACTION_VIEW, deepLink)).setup().get()
        // The coordinator finishes as soon as it has started the next screen.
        assertTrue(launch.isFinishing)
        val loading = startNext<LoadAppConfigActivity>(launch)
        // While loading, the version text and the progress bar are shown.
        assertEquals(APP_VERSION, loading.findViewById<TextView>(R.id.textview_app_version).text)
        assertEquals(View.VISIBLE, loading.findViewById<ProgressBar>(R.id.progressbar_load_app_config).visibility)
        assertTrue(Host.waitUntil { AppConfig.shared.remote != null })
        // Loading the config also sets the timeline's current playable to the stub radio.
        assertEquals("radio-perfil", TimelineSongsManager.shared.currentPlayable?.id)
        val home = shadowOf(loading).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        assertEquals(Intent.ACTION_VIEW, home.action)
        assertEquals(deepLink, home.data)
        assertTrue(loading.isFinishing)
    }

    @Test
    fun aFailedLoadOffersRetryUntilTheConfigLoads() {
        // With the server failing, loading ends on an error state instead of opening home.
        server.failing = true
        val loading = startNext<LoadAppConfigActivity>(Robolectric.buildActivity(LaunchCoordinatorActivity::class.java).setup().get())
        val retry = loading.findViewById<Button>(R.id.button_load_app_config_retry)
        // The retry button turns clickable only after the failure, and its text begins with the
        // API's default error message.
        assertTrue(Host.waitUntil { retry.isClickable })
        assertTrue(retry.text.startsWith(defaultErrorMessage()))
        assertEquals(View.GONE, loading.findViewById<ProgressBar>(R.id.progressbar_load_app_config).visibility)
        assertNull(AppConfig.shared.remote)

        // Once the server recovers, a single retry loads the config and opens home.
        server.failing = false
        retry.performClick()
        assertTrue(Host.waitUntil { AppConfig.shared.remote != null })
        assertEquals(HomeActivity::class.java.name, shadowOf(loading).nextStartedActivity.component?.className)
    }

    private fun defaultErrorMessage() = InfinyRemoteAPI.shared.defaultErrorMessage

    @Test
    fun aBackgroundRestrictedAppStopsAtTheBatteryScreenOnce() {
        // Robolectric's shadow reports the app as restricted in the background, which sends the
        // coordinator to the battery screen.
        val activityManager = RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(activityManager).setBackgroundRestricted(true)
        val battery = startNext<BatteryRestrictedActivity>(Robolectric.buildActivity(LaunchCoordinatorActivity::class.java).setup().get())
        // Continue stores the batteryRestriction flag and starts the coordinator again, which with
        // the flag set goes straight on to loading the config.
        battery.findViewById<Button>(R.id.button_battery_restriction_continue).performClick()
        assertTrue(battery.defaultPreferences.getBoolean("batteryRestriction", false))
        val launch = startNext<LaunchCoordinatorActivity>(battery)
        assertEquals(LoadAppConfigActivity::class.java.name, shadowOf(launch).nextStartedActivity.component?.className)
    }

    @Test
    fun theReportSendsTheDiagnosticsByMail() {
        // A failed load first brings up the error screen with its report button.
        server.failing = true
        val loading = startNext<LoadAppConfigActivity>(Robolectric.buildActivity(LaunchCoordinatorActivity::class.java).setup().get())
        Host.waitUntil { loading.findViewById<Button>(R.id.button_load_app_config_retry).isClickable }
        // The server recovers before the report, so the network diagnostics succeed.
        server.failing = false
        loading.findViewById<View>(R.id.button_report).performClick()
        // A progress dialog stays up while the diagnostics run and is gone once the mail is handed
        // on.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(Host.waitUntil { shadowOf(loading).peekNextStartedActivity() != null })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The started activity wraps the mail intent in EXTRA_INTENT, as a chooser does.
        val mail = shadowOf(loading).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        val subject = mail.getStringExtra(Intent.EXTRA_SUBJECT)!!
        // The subject names the app version and the screen the report came from.
        assertTrue(subject, subject.startsWith("Alerta App Perfil Android $APP_VERSION"))
        assertTrue(subject.contains("Vista ${ReportLocation.LOAD_APP_CONFIG.description}"))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body carries the diagnostics section, the app's User-Agent and a DPSID line.
        assertTrue(body, body.contains("Diagnóstico de red\n") && body.contains("User-Agent: Perfil/3.2.3"))
        assertTrue(body.contains("DPSID: "))

        // With the server failing again, the report is still sent, now with a note that the
        // diagnostics are unavailable.
        server.failing = true
        loading.findViewById<View>(R.id.button_report).performClick()
        assertTrue(Host.waitUntil { shadowOf(loading).peekNextStartedActivity() != null })
        val failed = shadowOf(loading).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(failed.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Diagnóstico de red no disponible"))
    }
}
