package com.pelreto.infiny.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelreto.infiny.HomeActivity
import com.pelreto.infiny.LaunchCoordinatorActivity
import com.pelreto.infiny.stub.StubServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Starts the app: the stub server (with HTTPS for the code's fixed addresses, which the run's
 * hosts file maps here), then the app under Robolectric from its launcher activity.
 *   mvn -q test-compile exec:exec        (from the repository's root)
 */
object RunApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val server = StubServer(StubServer.PORT).start()
        // Port 443 may need privileges; a failure is only logged, and the run goes on over plain
        // HTTP.
        runCatching { server.startHttps(443, trustedKeyStore()) }
            .onFailure { println("HTTPS on port 443 not started (${it.message}): the code's fixed addresses stay unreachable") }
        // Run through JUnit so the Robolectric runner sets up the Android environment for
        // AppSession.
        val result = JUnitCore().run(Request.method(AppSession::class.java, "session"))
        result.failures.forEach { println("FAILURE: ${it.trace}") }
        println("RunApp finished: ${if (result.wasSuccessful()) "OK" else "FAILED"} in ${result.runTime} ms")
        // The app leaves non-daemon threads (ExoPlayer, executors) behind: end the JVM here.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    /**
     * A certificate for the fixed addresses, made with the JDK's keytool, that this run trusts.
     */
    private fun trustedKeyStore(): File {
        // An old keystore is deleted first, as keytool refuses an alias that already exists.
        val keyStore = File(System.getProperty("java.io.tmpdir"), "stub-server.p12").apply { delete() }
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        // Valid 2 days; the SAN names every fixed host, since HTTPS checks the host against the
        // certificate.
        val made = ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
            "-validity", "2", "-dname", "CN=feed.example", "-storetype", "PKCS12", "-storepass", "changeit",
            "-ext", "SAN=dns:feed.example,dns:live.example,dns:news.example,dns:media.example",
            "-keystore", keyStore.path).inheritIO().start().waitFor()
        check(made == 0) { "keytool failed" }
        // The default SSL context reads these when it is first made, so they must be set before
        // any HTTPS connection in this JVM.
        System.setProperty("javax.net.ssl.trustStore", keyStore.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        return keyStore
    }
}

/** Not a *Test class, so surefire does not run it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppSession {
    @Test
    fun session() {
        // Before any activity, so the first player created already finds an AAC decoder.
        Host.registerDecoders()
        var activity: Activity = Robolectric.buildActivity(LaunchCoordinatorActivity::class.java).setup().get()
        var screen = 0
        while (true) {
            settle(activity)
            capture(activity, ++screen)
            // peek leaves the intent queued for startNext; the service is bound before
            // HomeActivity is created, so its bindService is answered.
            if (shadowOf(activity).peekNextStartedActivity()?.component?.className == HomeActivity::class.java.name) {
                Host.bindPlayerService(activity.application)
            }
            activity = Host.startNext(activity)?.get() ?: break
        }
    }

    /**
     * Lets the screen load: the main looper runs until it leaves for another screen, or until
     * what it loads (the config, the feed) has arrived.
     */
    private fun settle(activity: Activity) {
        // After 15 s the screen is captured anyway; the result is not checked.
        Host.waitUntil(15_000) {
            shadowOf(activity).peekNextStartedActivity() != null ||
                (activity is HomeActivity && (activity.window.decorView.findRecycler()?.adapter?.itemCount ?: 0) > 0)
        }
        // Two more seconds of looper time for what the loaded data starts, such as images and
        // animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /**
     * Depth first; returns the first recyclerview_home, skipping any other RecyclerView.
     */
    private fun View.findRecycler(): RecyclerView? = when (this) {
        is RecyclerView -> takeIf { id == com.pelreto.infiny.R.id.recyclerview_home }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findRecycler() }
        else -> null
    }

    private fun capture(activity: Activity, screen: Int) {
        val root = activity.window.decorView
        println("== screen $screen: ${activity.javaClass.simpleName}")
        printTexts(root)
        // Texts are still printed for a window not yet laid out; only the picture is skipped.
        if (root.width == 0 || root.height == 0) return
        // With w411dp-h891dp-xxhdpi (3 px per dp) a full-screen window is 1233 × 2673 px.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Named by screen number and class, as in 3-HomeActivity.png, under screenshot.dir when
        // that property is set.
        val out = File(System.getProperty("screenshot.dir", "target/screenshots"), "$screen-${activity.javaClass.simpleName}.png").absoluteFile
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screen saved to $out")
    }

    private fun printTexts(view: View) {
        // An invisible view hides its whole subtree, so none of its texts are printed.
        if (view.visibility != View.VISIBLE) return
        (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { println("   \"$it\"") }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
