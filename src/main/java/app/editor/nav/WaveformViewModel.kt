package app.editor.nav

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brilatra.musiceditor.database.Waveform

/**
 * View model for a base track edit class. The waveform is exposed here.
 */
@Suppress("UNUSED")
class WaveformViewModel(context: Context, filePath: String, playWhenReady: Boolean) :
    MediaPlayerViewModel(context, filePath, playWhenReady) {
    /**
     * Only this mutable holder is written; observers read it through the read-only waveform below.
     */
    val mutableWaveform = MutableLiveData<Waveform>()
    val waveform: LiveData<Waveform> = mutableWaveform

}
