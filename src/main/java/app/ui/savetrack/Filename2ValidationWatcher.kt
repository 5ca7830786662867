/*
 * Re-validates the save screen whenever the text of the second filename changes.
 */
package app.ui.savetrack

import android.text.Editable
import android.text.TextWatcher
import com.brilatra.musiceditor.save_track.SaveTrackFragment

class Filename2ValidationWatcher(val fragment: SaveTrackFragment, value1: String) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    /**
     * Re-runs the fragment's validation on every change to the second filename.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs in onTextChanged, when the text it watches already holds the new characters, before
        // afterTextChanged.
        fragment.validateInputs()
    }

    override fun afterTextChanged(s: Editable?) {}
}
