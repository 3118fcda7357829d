package com.pelreto.infiny

import android.content.Intent
import android.net.Uri
import com.pelreto.infiny.codebase.AppConfig
import com.pelreto.infiny.start.Host
import com.pelreto.infiny.stub.StubServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer(StubServer.PORT).start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Test
    fun launchLoadsTheConfigAndOpensHome() {
        val deepLink = Uri.parse("https://radio.example/play/1767300000")
        val launch = Robolectric.buildActivity(LaunchCoordinatorActivity::class.java, Intent(Intent.ACTION_VIEW, deepLink)).setup().get()
        val loading = Host.startNext(launch)!!.get()
        assertTrue(loading is LoadAppConfigActivity)
        assertTrue(Host.waitUntil { AppConfig.shared.remote != null })
        assertEquals("perfil", AppConfig.shared.remote?.slug)
        Host.bindPlayerService(loading.application)
        val home = Host.startNext(loading)!!.get()
        assertTrue(home is HomeActivity)
        assertEquals(deepLink, home.intent.data)
    }
}
