package com.pelreto.infiny

/**
 * Posted on EventBus when the app falls back to its default configuration.
 */
class RestoringDefaultConfigEvent
