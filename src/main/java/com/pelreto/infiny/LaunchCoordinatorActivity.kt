/*
 * Routes each launch to one of three screens, then finishes itself. The battery restriction screen
 * comes first when background use is restricted and the batteryRestriction preference is not set.
 * Next comes the config loader when no remote config is loaded, and home otherwise. The launching
 * intent's action and data go to the loader and to home, so deep links survive the hop.
 */
package com.pelreto.infiny

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.ui.auth.signup.defaultPreferences
import com.pelreto.infiny.ui.battery.BatteryRestrictedActivity

class LaunchCoordinatorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch_coordinator)
        if (isBackgroundRestricted() && !defaultPreferences.getBoolean("batteryRestriction",false)) {
            startActivityDefaultTransition(Intent(this, BatteryRestrictedActivity::class.java))
        } else if (AppConfig.shared.remote == null) {
            val intent = Intent(this, LoadAppConfigActivity::class.java)
            intent.action = this.intent.action
            intent.data = this.intent.data
            startActivityDefaultTransition(intent)
        } else {
            val homeIntent = Intent(this, HomeActivity::class.java)
            homeIntent.action = this.intent.action
            homeIntent.data = this.intent.data
            startActivityDefaultTransition(homeIntent)
        }
        finish()
    }
}
