/*
 * Keeps the selected track list, null until it is assigned, along with a SavedStateHandle, for as
 * long as the ViewModel lives.
 */
package app.editor.ui.selectedtracks

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.brilatra.musiceditor.database.MediaTrack

class SelectedTracksViewModel(val savedState: SavedStateHandle) : ViewModel() {
    var tracks : List<MediaTrack>? = null
}
