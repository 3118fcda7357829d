package com.pelreto.infiny.commons

import com.pelreto.infiny.codebase.getSecondsSince1970
import org.joda.time.DateTime

/**
 * Keeps the moment a stream plays (timestamp, seconds since 1970) while it plays: playingSince is
 * when playback last started, and each sync moves the timestamp on by the time played since.
 */
interface TimestampSyncable {
    var timestamp: Int?
    var playingSince: DateTime?

    fun syncPlayingSince() {
        playingSince = DateTime.now()
    }

    /**
     * Counts the time played into timestamp; paused stops the count until syncPlayingSince. Does
     * nothing while not playing.
     */
    fun syncTimestamp(paused: Boolean = false) {
        val since = playingSince ?: return
        val now = DateTime.now()
        // E.g. 30 s played since playingSince moves 5000 to 5030; a null timestamp stays null.
        timestamp = timestamp?.plus(now.getSecondsSince1970() - since.getSecondsSince1970())
        // Restarting the count from now keeps the next sync from counting these seconds twice.
        playingSince = if (paused) null else now
    }
}
