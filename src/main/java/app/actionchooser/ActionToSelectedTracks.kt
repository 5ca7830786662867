/*
 * Describes one navigation from the action chooser to the selected tracks screen. It carries a
 * task type as both a string and an int, plus the chosen tracks, and packs them into the argument
 * bundle the navigation component reads.
 */
package app.actionchooser

import android.os.Bundle
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import androidx.navigation.NavDirections
import java.util.Arrays

/** Action redirecting to the selected tracks screen */
data class ActionToSelectedTracks(
    val taskTypeString: String,
    val taskTypeInt: Int,
    val selectedTracks: Array<MediaTrack>
) : NavDirections {
    override fun getArguments(): Bundle {
        return Bundle().apply {
            putString("taskTypeString", taskTypeString)
            putInt("taskTypeInt", taskTypeInt)
            // putParcelableArray requires each MediaTrack to be Parcelable.
            putParcelableArray("selectedTracks", selectedTracks)
        }
    }

    override fun getActionId() = R.id.action_actionChooserFragment_to_selectedTracksFragment

    /**
     * Arrays.toString lists the tracks themselves instead of the array's identity.
     */
    override fun toString() =
        "ActionActionChooserFragmentToSelectedTracksFragment(taskTypeString=" + taskTypeString +
                ", taskTypeInt=" + taskTypeInt +
                ", selectedTracks=" + Arrays.toString(selectedTracks) + ")"
}
