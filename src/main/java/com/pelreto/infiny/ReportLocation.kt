package com.pelreto.infiny

/**
 * The screen an e-mail report is sent from, named in the report's subject.
 */
enum class ReportLocation(val description: String) {
    /**
     * The description appears in the report's subject as written.
     */
    LOAD_APP_CONFIG("Carga de configuración")
}
