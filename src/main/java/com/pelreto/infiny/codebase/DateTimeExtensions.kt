package com.pelreto.infiny.codebase

import org.joda.time.DateTime

/**
 * Whole seconds since 1970, the unit of the timeline's epoch_start.
 */
fun DateTime.getSecondsSince1970(): Int = (millis / 1000).toInt()
