package com.pelreto.infiny.codebase

/**
 * Something the radio can play from its timeline: a song or a show, starting at epoch_start
 * (seconds since 1970).
 */
open class Playable {
    var id: String? = null
    var name: String? = null
    var images: RemoteImage? = null
    var epoch_start: Int? = null
    var type: String? = null
    var externalApiId: String? = null

    /**
     * Subclasses may override these; Song shows its artist as subtitle, a plain Playable none.
     */
    open val title: String?
        get() = name
    open val subtitle: String?
        get() = null
}
