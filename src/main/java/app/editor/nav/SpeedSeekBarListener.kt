/*
 * Refreshes the speed screen's display whenever the user drags its speed seek bar.
 */
package app.editor.nav

import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.single_track_edit.SpeedAudioFragment

class SpeedSeekBarListener(private val fragment: SpeedAudioFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Changes made in code are skipped, and so are changes from any seek bar other than the
        // fragment's cached seekbar_speed view.
        if (fromUser && seekBar == (fragment.findCachedView(R.id.seekbar_speed) as AppCompatSeekBar?)) {
            fragment.updateDisplay()
        }
    }
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
