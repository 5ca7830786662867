/*
 * Forwards only user-made range changes to the fragment's updateWaveform. Changes made by code,
 * and touch start and stop, are ignored.
 */
package app.editor.nav

import it.sephiroth.android.library.rangeseekbar.RangeSeekBar

class RangeSeekBarListener(val f: RangeSeekBarFragment) : RangeSeekBar.OnRangeSeekBarChangeListener {
    override fun onStartTrackingTouch(seekBar: RangeSeekBar) {}

    override fun onStopTrackingTouch(seekBar: RangeSeekBar) {}

    override fun onProgressChanged(
        seekBar: RangeSeekBar,
        leftThumbIndex: Int,
        rightThumbIndex: Int,
        fromUser: Boolean
    ) {
        if (fromUser) {
            f.updateWaveform()
        }
    }
}
