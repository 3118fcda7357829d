package com.pelreto.infiny.codebase

/**
 * The configuration in use: the local one is built at start-up, the remote one arrives with the
 * config load and stays null until then.
 */
class AppConfig {
    var local: LocalAppConfig? = null
    /**
     * Readers must handle null until a config load succeeds.
     */
    var remote: InfinyAppConfig? = null

    companion object {
        val shared = AppConfig()
    }
}
