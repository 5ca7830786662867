package app.playback

import androidx.lifecycle.Observer
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.Waveform
import rm.com.audiowave.AudioWaveView

/**
 * This observer does not change progress, it only redraws the samples
 */
class WaveformDataObserver(private val fragment: BasePlaybackFragment) : Observer<Waveform?> {

    /**
     * A null value leaves the drawn samples unchanged until waveform data arrives.
     */
    override fun onChanged(t: Waveform?) {
        with(fragment) {
            t?.let { waveform ->
                requireView().findViewById<AudioWaveView>(R.id.wave).setRawData(waveform.data)
            }
        }
    }
}
