/*
 * Describes the navigation from the reverse screen to the save screen, carrying the original task:
 * getActionId names the graph action and getArguments packs the task into a new Bundle under the
 * key "originalTask".
 */
package app.editor.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.Task
import java.io.Serializable

data class ActionReverseAudioFragmentToSaveTrackFragment(
    val originalTask: Task,
) : NavDirections {
    override fun getActionId(): Int = R.id.action_reverseAudioFragment_to_saveTrackFragment

    override fun getArguments(): Bundle {
            val result = Bundle()
            // The check is on the declared Task class, so every call takes the same branch.
            // Parcelable wins if Task is both kinds, and if it is neither, every call throws.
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
