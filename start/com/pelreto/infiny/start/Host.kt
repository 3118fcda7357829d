package com.pelreto.infiny.start

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import android.service.media.MediaBrowserService
import com.pelreto.infiny.services.DPSRadioPlayerService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.time.Duration

/**
 * What the device does for the app under Robolectric, and no more: content providers, the player
 * service's binding, stand-in media decoders, the activities the app starts, the main looper.
 */
object Host {

    fun installManifestProviders(app: Application) {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        // Higher initOrder first, as Android starts providers; a provider class that cannot be
        // loaded throws here.
        info.providers.orEmpty().sortedByDescending { it.initOrder }.forEach { provider ->
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
        }
    }

    /**
     * Creates the radio's media browser service and answers the app's bindService with it, as
     * the system does for the MediaBrowserCompat of HomeActivity.
     */
    fun bindPlayerService(app: Application): ServiceController<DPSRadioPlayerService> {
        // onBind is given the media browser action, the one a browser's bind carries, so it
        // returns the browser's binder.
        val bindIntent = Intent(MediaBrowserService.SERVICE_INTERFACE)
        val controller = Robolectric.buildService(DPSRadioPlayerService::class.java, bindIntent).create()
        // Only a bindService aimed at this ComponentName gets the binder; the controller is
        // returned so the caller can stop the service.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DPSRadioPlayerService::class.java), controller.get().onBind(bindIntent))
        return controller
    }

    /**
     * Stand-in AAC decoders (Robolectric has no media codecs): each ADTS frame comes out as 1024
     * samples of 16-bit silence.
     */
    fun registerDecoders() {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC) }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
            .setName(AAC_DECODER)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format)
                .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                    // Only the AAC LC profile is listed.
                    profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC
                }))
                .build())
            .build())
        // Input and output buffers are 4096 bytes each.
        ShadowMediaCodec.addDecoder(AAC_DECODER, ShadowMediaCodec.CodecConfig(4096, 4096) { input, output ->
            input.position(input.limit())
            // 1024 samples × 2 bytes gives 2048 zero bytes, fewer when output has less room.
            repeat(minOf(2048, output.remaining())) { output.put(0) }
        })
    }

    /**
     * Runs the main looper, as the device's main thread does, until condition holds. The device's
     * clock moves with real time, so timed work (ExoPlayer's, the app's) goes on.
     */
    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
        // The deadline is wall-clock time; condition is checked once more after it, so a late
        // result still counts.
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            // Advances the looper's clock 20 ms and runs what falls due; the sleep gives
            // background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    /**
     * Runs the main looper for millis and draws activity's window every frame, as the device's
     * display does (animations such as the drawer's slide move on draw), on one bitmap per call.
     */
    fun frames(activity: Activity, millis: Long = 1000) {
        val window = activity.window.decorView
        var frame: Bitmap? = null
        // 1000 ms gives 62 frames of 16 ms, 992 ms in all; under 16 ms gives none.
        repeat((millis / FRAME_MILLIS).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS))
            // The window is 0 × 0 until laid out, and a bitmap cannot be made with a zero side.
            if (window.width > 0 && window.height > 0) {
                // A new bitmap only when the window's size changes; the old one is recycled first.
                if (frame?.width != window.width || frame?.height != window.height) {
                    frame?.recycle()
                    frame = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
                }
                window.draw(Canvas(frame!!))
            }
        }
        frame?.recycle()
    }

    /**
     * Starts the activity that from asked for last, as the system does; null when it asked for
     * none.
     */
    fun startNext(from: Activity): ActivityController<out Activity>? {
        // nextStartedActivity takes the intent off the queue, so the same start is never run
        // twice.
        val intent = shadowOf(from).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(activityClass, intent).setup()
    }

    private const val AAC_DECODER = "infiny.stand-in.aac.decoder"
    private const val FRAME_MILLIS = 16L
}
