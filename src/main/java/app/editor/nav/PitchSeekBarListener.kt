/*
 * Refreshes a PitchAudioFragment's display when the user drags one of its seek bars. Changes made
 * by code are ignored, and touch start and stop do nothing.
 */
package app.editor.nav

import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatSeekBar

import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.single_track_edit.PitchAudioFragment

class PitchSeekBarListener(val f: PitchAudioFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // The seek bar is matched by identity against the two bars in the fragment's current
            // view. This requires the view to exist, so any other seek bar sharing this listener
            // is ignored.
            if (seekBar == f.requireView()
                    .findViewById<AppCompatSeekBar>(R.id.seekbar_pitch) || seekBar == f.requireView()
                    .findViewById<AppCompatSeekBar>(R.id.seekbar_cents)
            ) {
                f.updateDisplay()
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}

}
