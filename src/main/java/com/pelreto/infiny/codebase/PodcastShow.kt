/*
 * Describes a Playable podcast show whose title and subtitle are the inherited name and the
 * announcer, trimmed, with null passed through unchanged.
 */
package com.pelreto.infiny.codebase

class PodcastShow : Playable() {
    var file: String? = null
    var date: String? = null
    var announcer: String? = null
    var description: String? = null
        /**
         * description and order can be read from outside but can only be set inside this class.
         */
        private set
    var epoch_end: Int? = null
    var order: Int? = null
        private set
    override val title: String?
        get() = name?.trim()
    override val subtitle: String?
        get() = this.announcer?.trim()
}
