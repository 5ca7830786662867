package app.ui.savetrack

import android.text.Editable
import android.text.TextWatcher
import com.brilatra.musiceditor.AppPrefs

class FileTypeTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    /**
     * Stores the chosen format in AppPrefs on every change, so it always holds the latest choice.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        AppPrefs.fileType2 = s.toString()
    }

    override fun afterTextChanged(s: Editable?) {}
}
