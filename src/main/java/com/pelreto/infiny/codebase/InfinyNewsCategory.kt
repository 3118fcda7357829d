package com.pelreto.infiny.codebase

class InfinyNewsCategory(val name: String) {
    private var _localColor: String? = null

    /**
     * Picks a random color on first access and keeps it for later calls.
     */
    fun getLocalColor(): String {
        // Not synchronized: concurrent first calls may each pick a different color, and the last
        // write wins.
        return _localColor ?: arrayOf("#25D366", "#4824FB", "#FD51E1", "#EEFF41", "#18FFFF", "#FD741F").random().also {
            _localColor = it
        }
    }
}
