/*
 * Builds the NavDirections that SingleSelectMediaListAdapter follows from the single-select list
 * to an editing screen. The adapter picks one of these functions by task type as a function
 * reference, then calls it with args.taskTypeString, args.taskTypeInt and the tapped track. It
 * then navigates with the result's actionId and arguments, adding shared-element extras. Each
 * function only wraps its three arguments in a per-screen action class.
 */
package app.adapter

import androidx.navigation.NavDirections
import com.brilatra.musiceditor.database.MediaTrack

/**
 * Directions from the single-select list to each editing screen, all with the same three arguments.
 */
object SingleSelectMediaListFragmentDirections {
    fun actionSingleSelectMediaListFragmentToCutAudioFragment(taskTypeString: String, taskTypeInt: Int, selectedTrack: MediaTrack): NavDirections =
        CutAudioAction(taskTypeString, taskTypeInt, selectedTrack)

    /**
     * Some screens use classes named NavAction and others Action; the adapter depends only on the
     * NavDirections interface.
     */
    fun actionSingleSelectMediaListFragmentToSpeedAudioFragment(taskTypeString: String, taskTypeInt: Int, selectedTrack: MediaTrack): NavDirections =
        SpeedAudioNavAction(taskTypeString, taskTypeInt, selectedTrack)

    fun actionSingleSelectMediaListFragmentToSplitAudioFragment(taskTypeString: String, taskTypeInt: Int, selectedTrack: MediaTrack): NavDirections =
        SplitAudioNavAction(taskTypeString, taskTypeInt, selectedTrack)

    fun actionSingleSelectMediaListFragmentToOmitAudioFragment(taskTypeString: String, taskTypeInt: Int, selectedTrack: MediaTrack): NavDirections =
        OmitAudioAction(taskTypeString, taskTypeInt, selectedTrack)

    fun actionSingleSelectMediaListFragmentToVolumeAudioFragment(taskTypeString: String, taskTypeInt: Int, selectedTrack: MediaTrack): NavDirections =
        VolumeAudioNavAction(taskTypeString, taskTypeInt, selectedTrack)

    fun actionSingleSelectMediaListFragmentToPitchAudioFragment(taskTypeString: String, taskTypeInt: Int, selectedTrack: MediaTrack): NavDirections =
        PitchAudioAction(taskTypeString, taskTypeInt, selectedTrack)
}
