package com.pelreto.infiny.codebase

/**
 * A signed-in user; session.session is the token the server syncs.
 */
data class InfinyUser(
    val name: String?,
    val images: RemoteImage?,
    val session: Session?
) {
    /**
     * The token sits one level down, at user.session?.session.
     */
    data class Session(val session: String?)
}

/**
 * The server's answer to sign-in and session sync: code "200" carries the user.
 */
data class InfinyUserResponse(
    val code: String?,
    val data: InfinyUser?
)
