package com.pelreto.infiny.services

/**
 * Intent action and extra keys used when sending commands to the player service.
 */
const val ACTION_BACK_TO_LIVE       = "backToLive"
const val ACTION_SKIP_FORWARD       = "actionSkipForward"
const val ACTION_SKIP_BACKWARD      = "actionSkipBackward"
const val ACTION_LOAD               = "reload"
const val ACTION_LOAD_TIMESTAMP     = "loadTimestamp"
const val ACTION_LOAD_CAPSULE       = "loadCapsule"
const val ACTION_RESTORE_STATE      = "restoreState"
const val ACTION_RESTORE_TIMESTAMP  = "restoreTimestamp"
const val EXTRA_LOAD_TIMESTAMP      = "extraTimestamp"
const val EXTRA_LOAD_TIMESTAMP_FROM_TIMELINE = "extraTimestampFromTimeline"
const val EXTRA_LOAD_CAPSULE        = "extraCapsule"
const val REQUEST_CODE = 102

private const val TAG = "DPSRadioPlayerService"
private const val CHANNEL_ID = "com.dps.perfil.channel"
private const val NOTIFICATION_ID = 413

/**
 * Media browser root IDs; EMPTY_ROOT marks a root with no browsable items.
 */
const val EMPTY_ROOT = "__EMPTY__"
const val NOW_PLAYING = "__NOW_PLAYING__"

/**
 * User-facing Spanish status text; PAUSED and IDLE share one label.
 */
val DPSRadioPlayerState.description: String
    get() = when (this) {
        DPSRadioPlayerState.LOADING                 -> "Cargando"
        DPSRadioPlayerState.ENDED                   -> "Completado"
        DPSRadioPlayerState.PLAYING                 -> "Al aire"
        DPSRadioPlayerState.PAUSED,
        DPSRadioPlayerState.IDLE                    -> "Pausado"
        DPSRadioPlayerState.FAILED                  -> "No se pudo establecer conexión"
        DPSRadioPlayerState.NETWORK_INTERRUPTED     -> "Se perdió la conexión, reconectando..."
    }
