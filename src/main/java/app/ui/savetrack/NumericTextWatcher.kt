package app.ui.savetrack

import android.text.Editable
import android.text.TextWatcher
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.save_track.SaveTrackFragment
import java.util.regex.Pattern

class NumericTextWatcher(
    val fragment: SaveTrackFragment,
    eNumericAdapter: StringArrayAdapter<*>
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    /**
     * Non-digits are stripped, e.g. "320 kbps" gives 320; an empty or over-long digit string keeps
     * the stored bitrate.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            // Keep only the digits of the entered text
            Pattern.compile("[^0-9]").matcher(s.toString())
                .replaceAll("").toIntOrNull()?.let { AppPrefs.fileKbps2 = it }
    }

    override fun afterTextChanged(s: Editable?) {}
}
