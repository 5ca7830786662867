package com.brilatra.musiceditor.database

import com.arthenica.mobileffmpeg.FFprobe

/** Orders tracks by probed duration, falling back to the track's stored duration */
object DurationComparator : java.util.Comparator<MediaTrack> {
    override fun compare(first: MediaTrack, second: MediaTrack): Int {
        val firstProber = FFprobe.getMediaInformation(first.location)
        val secondProber = FFprobe.getMediaInformation(second.location)

        // A null from getMediaInformation or from its duration falls back to the stored duration.
        val firstDuration =
            firstProber?.duration ?: first.duration
        val secondDuration =
            secondProber?.duration ?: second.duration

        // Ascending, so shorter tracks sort first.
        return when {
            firstDuration > secondDuration -> 1
            firstDuration < secondDuration -> -1
            else -> 0
        }
    }
}
