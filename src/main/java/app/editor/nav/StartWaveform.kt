/*
 * Publishes a waveform to the view model's LiveData for its observers.
 */
package app.editor.nav

import com.brilatra.musiceditor.database.Waveform

fun startWaveform(viewModel: WaveformViewModel, waveform: Waveform) {
    viewModel.mutableWaveform.value = waveform
}
