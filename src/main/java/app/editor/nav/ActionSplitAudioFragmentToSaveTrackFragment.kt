/*
 * Describes the navigation from the split screen to the save screen: getActionId gives the graph
 * action and getArguments builds a fresh Bundle holding the original task under "originalTask".
 */
package app.editor.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.Task
import java.io.Serializable

data class ActionSplitAudioFragmentToSaveTrackFragment(
    val originalTask: Task,
) : NavDirections {
    override fun getActionId(): Int = R.id.action_splitAudioFragment_to_saveTrackFragment

    override fun getArguments(): Bundle {
            val result = Bundle()
            // The class-level check picks the same path for every instance. Parcelable takes
            // precedence over Serializable, and a Task of neither kind makes each call throw.
            if (Parcelable::class.java.isAssignableFrom(Task::class.java)) {
                result.putParcelable("originalTask", this.originalTask as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Task::class.java)) {
                result.putSerializable("originalTask", this.originalTask as Serializable)
            } else {
                throw UnsupportedOperationException(Task::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
}
