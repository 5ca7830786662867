/*
 * Pushes each player position into the fragment's time labels, seek bar and waveform scroll, in
 * that order.
 */
package app.playback

import androidx.lifecycle.Observer

class WaveformPositionObserver(private val fragment: BasePlaybackFragment) :
    Observer<PlaybackPosition> {
    override fun onChanged(t: PlaybackPosition) {
        with(fragment) {
            updateTimeLabels(t)
            updateProgress(t)
            seekToPosition(t)
        }
    }
}
