package app.editor.nav

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brilatra.musiceditor.media_player.MediaPlayerLifeCycleObserver

import java.io.File

/**
 * View model for a base track edit class. The media player lifecycle is observed here.
 */
@Suppress("UNUSED")
open class MediaPlayerViewModel(context: Context, filePath: String, playWhenReady: Boolean) :
    ViewModel() {
    val appContext = context
    val filePath = filePath
    /**
     * File.length() returns 0 for a missing file, so a bad path gives a zero length instead of
     * throwing.
     */
    val fileLength = File(filePath).length()
    val observer = MediaPlayerLifeCycleObserver(context, filePath, viewModelScope, playWhenReady)
}
