/*
 * Declaration order sets each entry's row position and the adapter's item count.
 */
package com.pelreto.infiny

enum class PerfilMenu {
    CANAL_E,
    NET_TV,
    PERFIL
}
