/*
 * Holds the arguments for moving from the single-select media list screen to the split screen, and
 * turns them into a Bundle when navigation asks for them. The key strings used here are a contract
 * with whatever reads the Bundle on the other side.
 */
package app.adapter

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import java.io.Serializable

data class SplitAudioNavAction(
    val taskTypeString: String,
    val taskTypeInt: Int,
    val selectedTrack: MediaTrack
) : NavDirections {
    override fun getArguments(): Bundle =
        Bundle().apply {
            putString("taskTypeString", taskTypeString)
            putInt("taskTypeInt", taskTypeInt)
            // The track goes in as Parcelable or Serializable, whichever MediaTrack implements
            if (Parcelable::class.java.isAssignableFrom(MediaTrack::class.java)) {
                putParcelable("selectedTrack", selectedTrack as Parcelable)
            } else {
                // The Serializable branch is slower to write than Parcelable, but it is the
                // fallback. The exception fires whenever MediaTrack supports neither form.
                if (!Serializable::class.java.isAssignableFrom(MediaTrack::class.java)) {
                    throw UnsupportedOperationException(
                        MediaTrack::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                putSerializable("selectedTrack", selectedTrack as Serializable)
            }
        }
    /**
     * The id comes from the generated R class and must name an action defined in the navigation
     * graph from the current destination.
     */
    override fun getActionId() = R.id.action_singleSelectMediaListFragment_to_splitAudioFragment

    override fun toString(): String =
        "ActionSingleSelectMediaListFragmentToSplitAudioFragment(taskTypeString=$taskTypeString, taskTypeInt=$taskTypeInt, selectedTrack=$selectedTrack)"
}
