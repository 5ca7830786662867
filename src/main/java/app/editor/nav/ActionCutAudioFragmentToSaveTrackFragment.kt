/*
 * Builds the navigation action that leaves the cut-audio screen for the save-track screen and
 * carries one Task. getActionId picks the action resource, and getArguments packs the task into a
 * new Bundle under the key originalTask, which the receiving side must read back with that same
 * key. equals and hashCode depend only on the task, so two actions holding equal tasks compare
 * equal and hash alike.
 */
package app.editor.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.Task
import java.io.Serializable

class ActionCutAudioFragmentToSaveTrackFragment(
    val originalTask: Task
) : NavDirections {
  override fun getActionId(): Int = R.id.action_cutAudioFragment_to_saveTrackFragment

  override fun getArguments(): Bundle {
    val result = Bundle()
      // Parcelable is tested first, so a Task that implements both interfaces is stored as a
      // Parcelable. The test looks at the Task class itself, so every call takes the same branch.
      if (Parcelable::class.java.isAssignableFrom(Task::class.java)) {
          result.putParcelable("originalTask", this.originalTask as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Task::class.java)) {
          result.putSerializable("originalTask", this.originalTask as Serializable)
      } else {
          throw UnsupportedOperationException(Task::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
      }
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as ActionCutAudioFragmentToSaveTrackFragment

    if (originalTask != other.originalTask) return false

    return true
  }

  override fun hashCode(): Int {
    return originalTask.hashCode()
  }

  override fun toString(): String {
    return "ActionCutAudioFragmentToSaveTrackFragment(originalTask=" + originalTask + ")"
  }
}
