/*
 * Redraws the split screen's waveform as the user drags a seek bar that uses this listener.
 */
package app.editor.nav

import android.widget.SeekBar
import com.brilatra.musiceditor.single_track_edit.SplitAudioFragment

class SplitSeekBarListener(private val fragment: SplitAudioFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Changes made in code are skipped, so setting progress programmatically does not trigger
        // a redraw.
        if (fromUser) {
            fragment.updateWaveform()
        }
    }
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
