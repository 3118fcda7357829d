package com.pelreto.infiny.ui.battery

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.pelreto.infiny.LaunchCoordinatorActivity
import com.pelreto.infiny.R
import com.pelreto.infiny.startActivityDefaultTransition
import com.pelreto.infiny.ui.auth.signup.defaultPreferences

/**
 * Tells that the system restricts the app in the background; going on records it, so the launch
 * no longer stops here.
 */
class BatteryRestrictedActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_restricted)
        findViewById<Button>(R.id.button_battery_restriction_continue).setOnClickListener {
            // Stored before the coordinator starts again, so it can already read the flag.
            defaultPreferences.edit { putBoolean("batteryRestriction", true) }
            startActivityDefaultTransition(Intent(this, LaunchCoordinatorActivity::class.java))
            // Finished, so Back from the coordinator does not return to this screen.
            finish()
        }
    }
}
