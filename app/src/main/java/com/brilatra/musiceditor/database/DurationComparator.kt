package com.brilatra.musiceditor.database

import b.d.a.a

/** Orders tracks by probed duration, falling back to the track's stored duration */
object DurationComparator : java.util.Comparator<MediaTrack> {
    override fun compare(first: MediaTrack, second: MediaTrack): Int {
        val firstProber = a.a(first.location)
        val secondProber = a.a(second.location)

        // A null from a.a or from its a falls back to the stored duration.
        val firstDuration =
            firstProber?.a ?: first.duration
        val secondDuration =
            secondProber?.a ?: second.duration

        // Ascending, so shorter tracks sort first.
        return when {
            firstDuration > secondDuration -> 1
            firstDuration < secondDuration -> -1
            else -> 0
        }
    }
}
