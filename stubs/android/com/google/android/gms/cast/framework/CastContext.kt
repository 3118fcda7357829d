// Stand-in for the Cast framework (play-services-cast-framework needs the Google Play services
// app, which no machine here has): one shared context whose session manager never starts a
// session, so the app always plays on the device.
package com.google.android.gms.cast.framework

import android.content.Context
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.media.RemoteMediaClient

class CastContext private constructor() {
    val sessionManager = SessionManager()

    companion object {
        private val shared = CastContext()

        // Ignores context and never fails, unlike the real one without Google Play services.
        @JvmStatic
        fun getSharedInstance(context: Context): CastContext = shared
    }
}

/**
 * No session ever starts, so its listeners are never called.
 */
class SessionManager {
    val currentCastSession: CastSession? = null

    fun <T : CastSession> addSessionManagerListener(listener: SessionManagerListener<T>, sessionClass: Class<T>) {}

    fun <T : CastSession> removeSessionManagerListener(listener: SessionManagerListener<T>, sessionClass: Class<T>) {}
}

abstract class CastSession {
    abstract val isConnected: Boolean
    abstract val isConnecting: Boolean
    abstract val remoteMediaClient: RemoteMediaClient?
}

interface SessionManagerListener<T> {
    fun onSessionStarting(session: T?)
    fun onSessionStarted(session: T?, sessionId: String)
    fun onSessionStartFailed(session: T?, error: Int)
    fun onSessionEnding(session: T?)
    fun onSessionEnded(session: T?, error: Int)
    fun onSessionResuming(session: T?, sessionId: String)
    fun onSessionResumed(session: T?, wasSuspended: Boolean)
    fun onSessionResumeFailed(session: T?, error: Int)
    fun onSessionSuspended(session: T?, reason: Int)
}

object CastButtonFactory {
    /**
     * No cast device is ever found, so the button is left as it is.
     */
    @JvmStatic
    fun setUpMediaRouteButton(context: Context, button: MediaRouteButton) {
    }
}
