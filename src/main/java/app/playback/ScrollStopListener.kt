/*
 * Listener that the fragment sets on its waveform scroll view; it reads the wave, the duration and
 * the view model through the fragment it holds.
 */
package app.playback

import app.playback.BasePlaybackFragment.Companion.scrollToFraction
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.single_track_edit.MeHorizontalScrollView
import rm.com.audiowave.AudioWaveView

class ScrollStopListener(private val fragment: BasePlaybackFragment) :
    MeHorizontalScrollView.ScrollStoppedListener {

    /**
     * Seeks the player to the position the waveform was scrolled to once scrolling stops.
     */
    override fun onScrollStopped(finalX: Int ) {
        val wave = fragment.view?.findViewById<AudioWaveView>(R.id.wave)
        val scrollView =
            fragment.view?.findViewById<MeHorizontalScrollView>(R.id.wave_scroll)
        wave?.also {
            // Skipped before layout, while the wave width is 0, and after the view is gone.
            // Example: finalX 600 on a 1200 px wave of a 120000 ms track seeks to 60000.
            if (wave.width > 0) {
                if (scrollView != null) {
                    val fraction = fragment.scrollToFraction(finalX)
                    val newPositionInMs = (fraction * fragment.duration).toInt()
                    fragment.viewModel.observer.seekTo(newPositionInMs)
                }
            }
        }
    }

}
