package com.pelreto.infiny

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders

import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.databinding.ActivityLoadAppConfigBinding

class LoadAppConfigActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityLoadAppConfigBinding>(this, R.layout.activity_load_app_config)

        binding.viewModel = ViewModelProviders.of(this).get(LoadAppConfigViewModel::class.java)
        binding.lifecycleOwner = this

        // Marked synced before the config loads; the observer below then asks for a clean start.
        TimelineSongsManager.shared.synced = true

        val textView = findViewById<TextView>(R.id.textview_app_version)
        textView?.text = APP_VERSION

        findViewById<Button>(R.id.button_load_app_config_retry)?.setOnClickListener {
            binding.viewModel?.loadAppConfig(this)
        }

        // Fires once a config arrives; the shared config must be set before refreshData and before
        // home opens, since both may read it.
        binding.viewModel?.remoteAppConfig?.observe(this) {
            TimelineSongsManager.shared.currentPlayable = it.radio_default
            AppConfig.shared.remote = it
            InfinyApplication.shared?.strongRemoteAppConfig = it
            TimelineSongsManager.shared.cleanStart = true
            TimelineSongsManager.shared.refreshData()
            val intent = Intent(this, HomeActivity::class.java)
            intent.action = this.intent.action
            intent.data = this.intent.data
            startActivityDefaultTransition(intent)
            finish()
        }

        // The first load starts here; the retry button calls it again after a failure.
        binding.viewModel?.loadAppConfig(this)

        binding.buttonReport.setOnClickListener {
            sendEmailReport(ReportLocation.LOAD_APP_CONFIG)
        }
    }
}
