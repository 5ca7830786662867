/*
 * Describes the navigation from the action chooser to the single select media list. It carries
 * only the task type, as a string and an int, under the keys written in getArguments.
 */
package app.actionchooser

import android.os.Bundle
import com.brilatra.musiceditor.R
import androidx.navigation.NavDirections

/** Action redirecting to the single select media list screen */
data class ActionToSingleSelect(
    val taskTypeString: String,
    val taskTypeInt: Int
) : NavDirections {
    override fun getArguments() = Bundle().apply {
        putString("taskTypeString", taskTypeString)
        putInt("taskTypeInt", taskTypeInt)
    }

    /**
     * Navigation resolves this action id against the navigation graph.
     */
    override fun getActionId() = R.id.action_actionChooserFragment_to_singleSelectMediaListFragment

    override fun toString() =
        "ActionActionChooserFragmentToSingleSelectMediaListFragment(taskTypeString=" + taskTypeString +
                ", taskTypeInt=" + taskTypeInt + ")"
}
