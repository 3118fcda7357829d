package com.pelreto.infiny.services

/**
 * The radio player's state, posted on EventBus on every change.
 */
enum class DPSRadioPlayerState {
    LOADING,
    PLAYING,
    PAUSED,
    IDLE,
    ENDED,
    FAILED,
    /**
     * Kept apart from FAILED, so a lost connection can be told apart.
     */
    NETWORK_INTERRUPTED
}

/**
 * Posted on EventBus when the player service goes away.
 */
class DPSRadioPlayerServiceBeingCleared
