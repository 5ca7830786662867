package app.editor.nav

import it.sephiroth.android.library.rangeseekbar.RangeSeekBar

class RangeSeekBarListener(val f: RangeSeekBarFragment) : RangeSeekBar.a {
    override fun a(seekBar: RangeSeekBar) {}

    override fun b(seekBar: RangeSeekBar) {}

    override fun c(
        seekBar: RangeSeekBar,
        leftThumbIndex: Int,
        rightThumbIndex: Int,
        fromUser: Boolean
    ) {
        // Only user moves redraw here; code that moves the thumbs calls updateWaveform itself.
        if (fromUser) {
            f.updateWaveform()
        }
    }
}
