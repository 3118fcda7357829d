package com.pelreto.infiny.codebase

/**
 * The config's now-playing block; no field of it is read.
 */
class NowPlaying
