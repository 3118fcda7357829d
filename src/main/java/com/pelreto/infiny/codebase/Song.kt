package com.pelreto.infiny.codebase

/**
 * A song of the timeline, or the radio itself (radio_default), whose menu says which features the
 * config enables.
 */
class Song : Playable() {
    var artist: String? = null
    var lyrics: String? = null
    var menu: Menu? = null

    /**
     * The artist stands as subtitle under the song's name.
     */
    override val subtitle: String?
        get() = artist

    class Menu(val login: String?, val programas: String?)
}
