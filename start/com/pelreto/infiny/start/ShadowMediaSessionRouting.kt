/*
 * Stands in for the system's media session service under Robolectric. createSession returns a
 * proxy ISession, and its getController returns a proxy ISessionController. getTag on the
 * controller answers with the session's tag, and every other controller call goes through route,
 * which calls the matching onX method of the session's CallbackStub by reflection. Calls that
 * nothing answers return zero, false or null by return type.
 */
package com.pelreto.infiny.start

import android.media.session.ISession
import android.media.session.ISessionController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.os.Binder
import android.os.Bundle
import android.os.Process
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaSessionManager
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * The host's part of media sessions, which the system's media session service does on a device
 * and Robolectric leaves out: a controller's commands (play, pause, sendCommand...) reach the
 * session's callback. Registered in robolectric.properties.
 */
@Implements(MediaSessionManager::class)
class ShadowMediaSessionRouting : ShadowMediaSessionManager() {

    /**
     * sessionInfo is not used, and every ISession method other than getController returns its zero
     * value.
     */
    @Implementation
    protected fun createSession(callback: MediaSession.CallbackStub, tag: String, sessionInfo: Bundle?): ISession {
        val controller = proxy(ISessionController::class.java) { method, args ->
            when (method.name) {
                "getTag" -> tag
                else -> route(callback, method, args)
            }
        }
        return proxy(ISession::class.java) { method, _ -> if (method.name == "getController") controller else null }
    }

    /**
     * controller.x(package, rest) and controller.sendX(package, rest) become callback.onX(package,
     * pid, uid, rest), as the system calls the session back.
     */
    private fun route(callback: MediaSession.CallbackStub, method: Method, args: Array<Any?>): Any? {
        // For example, sendCommand becomes onCommand and play becomes onPlay.
        val name = "on" + method.name.removePrefix("send").replaceFirstChar { it.uppercase() }
        // The callback takes two more parameters than the controller call because pid and uid are
        // inserted after the package. For example, play(pkg) has one argument and matches
        // onPlay(String, int, int). If the first argument is not a String, nothing is invoked.
        val target = callback.javaClass.methods.firstOrNull { it.name == name && it.parameterCount == args.size + 2 }
            ?.takeIf { args.firstOrNull() is String } ?: return null
        target.invoke(callback, args[0], Process.myPid(), Process.myUid(), *args.drop(1).toTypedArray())
        return null
    }

    /**
     * A null answer for a primitive return type is replaced by zero, so unboxing the proxy's
     * result cannot throw. asBinder always returns the same Binder.
     */
    private fun <T> proxy(type: Class<T>, answer: (Method, Array<Any?>) -> Any?): T {
        val binder = Binder()
        @Suppress("UNCHECKED_CAST")
        val instance = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            if (method.name == "asBinder") binder else answer(method, args ?: emptyArray()) ?: zero(method.returnType)
        } as T
        // Attaching the proxy under the interface name lets queryLocalInterface on the binder
        // return this proxy directly, instead of routing through transact.
        binder.attachInterface(instance as android.os.IInterface, type.name)
        return instance
    }

    /**
     * Reference and void return types map to null. Only the five listed primitives get a zero
     * value.
     */
    private fun zero(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        java.lang.Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Float.TYPE -> 0f
        java.lang.Double.TYPE -> 0.0
        else -> null
    }
}
