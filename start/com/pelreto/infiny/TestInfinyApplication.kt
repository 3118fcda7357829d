package com.pelreto.infiny

import com.pelreto.infiny.start.Host

/**
 * The application under Robolectric, which takes "Test" + the manifest's application class when it
 * exists: the host's part of starting the app, creating the manifest's content providers (Firebase,
 * Picasso, androidx.startup...) before Application.onCreate, as a device does.
 */
class TestInfinyApplication : InfinyApplication() {
    override fun onCreate() {
        // Providers must exist before super.onCreate, which may use what they set up.
        Host.installManifestProviders(this)
        super.onCreate()
    }
}
