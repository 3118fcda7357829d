package com.pelreto.infiny.ui.video

/**
 * Posted when the picture-in-picture video closes.
 */
class ExitedFromPipEvent

/**
 * Asks the picture-in-picture video to play url instead.
 */
class LoadVideoUrlToPipEvent(val url: String)
