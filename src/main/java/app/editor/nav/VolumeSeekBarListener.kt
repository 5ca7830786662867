/*
 * Passes the user's drags of the volume seek bar on to the fragment so that the shown volume
 * follows the thumb. Progress changes made in code, and changes on any other seek bar, are
 * ignored.
 */
package app.editor.nav

import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.single_track_edit.VolumeAudioFragment

class VolumeSeekBarListener(private val fragment: VolumeAudioFragment): SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // When the fragment has no view the lookup yields null, the comparison fails, and nothing
        // is updated.
        if (fromUser && seekBar == fragment.view?.findViewById<AppCompatSeekBar>(R.id.seekbar_volume)) {
            fragment.updateVolumeDisplay()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
