/*
 * Gives Robolectric tests a shared stub server and a way to start the app as the launcher does.
 * Before each test it sets the server to answer normally, drops the loaded remote config, resets
 * the timeline manager and replaces the default EventBus. startHome goes from
 * LaunchCoordinatorActivity to the config-loading screen, waits for the config, binds the player
 * service and only then starts HomeActivity, keeping its controller in homeController.
 */
package com.pelreto.infiny

import android.app.Activity
import android.content.Intent
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.services.DPSRadioPlayerService
import com.pelreto.infiny.start.Host
import com.pelreto.infiny.stub.StubServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/**
 * The stub server for every test, and the app's process-wide state cleared before each one, as a
 * new process would have it.
 */
abstract class AppTest {
    companion object {
        /**
         * Being lazy and in the companion, one server is started on the fixed port for the whole
         * test JVM, and every subclass shares it.
         */
        val server: StubServer by lazy { StubServer(StubServer.PORT).start() }
    }

    @Before
    fun newProcess() {
        server.failing = false
        AppConfig.shared.remote = null
        TimelineSongsManager.shared.apply {
            invalidateBounds()
            currentPlayable = null
            synced = false
            cleanStart = false
            providedTimestamp = null
        }
        // Setting the static defaultInstance to null makes EventBus.getDefault() build a new bus,
        // so subscribers left registered by earlier tests receive no events.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    lateinit var homeController: ActivityController<HomeActivity>
    lateinit var playerService: ServiceController<DPSRadioPlayerService>

    /**
     * The app started as the launcher does, up to HomeActivity with the radio's service bound.
     */
    fun startHome(intent: Intent? = null, configLoaded: () -> Unit = {}): HomeActivity {
        val launch = Robolectric.buildActivity(LaunchCoordinatorActivity::class.java, intent).setup().get()
        val loading = Host.startNext(launch)!!.get()
        // Fails the test when Host.waitUntil gives up before the config has loaded.
        assertTrue(Host.waitUntil { AppConfig.shared.remote != null })
        // Runs between the config load and the player service binding, so a test can change state
        // before home starts.
        configLoaded()
        playerService = Host.bindPlayerService(loading.application)
        @Suppress("UNCHECKED_CAST")
        homeController = Host.startNext(loading) as ActivityController<HomeActivity>
        return homeController.get()
    }

    /**
     * Fails on the !! when the activity started nothing, and with ClassCastException when the next
     * activity is not a T.
     */
    inline fun <reified T : Activity> startNext(from: Activity): T = Host.startNext(from)!!.get() as T
}
