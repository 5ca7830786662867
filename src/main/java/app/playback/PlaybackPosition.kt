package app.playback

/**
 * A player position and the track's duration, both in ms.
 */
data class PlaybackPosition(val position: Int, val duration: Int)
