/*
 * Connects the seek bar to the fragment: each user change updates the labels and waveform view,
 * and the player is seeked only when the touch ends.
 */
package app.playback

import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.brilatra.musiceditor.R

class PlaybackSeekListener(private val fragment: BasePlaybackFragment) :
    SeekBar.OnSeekBarChangeListener {

    /**
     * Maps progress back to ms; for example, progress 30000 of max 120000 on a 120000 ms track
     * gives 30000.
     */
    private fun BasePlaybackFragment.getCurrentPosition(): Int {
        return (requireView().findViewById<AppCompatSeekBar>(R.id.play_seek).progress.toDouble() /
                requireView().findViewById<AppCompatSeekBar>(R.id.play_seek).max)
            .times(duration).toInt()
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            val posInfo = PlaybackPosition(
                position = fragment.getCurrentPosition(),
                duration = fragment.duration
            )
            fragment.updateTimeLabels(posInfo)
            fragment.seekToPosition(posInfo)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Marks the observer as seeking while the thumb is held.
        fragment.viewModel.observer.seeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        fragment.viewModel.observer.seekTo(fragment.getCurrentPosition())
    }

}
