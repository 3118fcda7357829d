/*
 * Declares compile-time Boolean flags. Only GOOGLE_PLAY and PERFIL are true; every other flag,
 * BANNER_ADS_ENABLED included, is false.
 */
package com.pelreto.infiny.ui.live

const val GOOGLE_PLAY = true
const val PERFIL = true

const val BANNER_ADS_ENABLED = false
const val CANDY = false
const val FMTIEMPO = false
const val AGRICULTURA = false
const val GATUNA = false
const val CAROLINA = false
const val INFINITA = false
const val DUNA = false
const val BIOBIO = false
const val CNN_AR = false
const val COOPERATIVA = false
const val BEETHOVEN = false
const val PAUTA = false
const val CANINA = false
const val AIRE = false
const val CANDELA = false
const val ROMANTICA = false
const val PAULA = false
