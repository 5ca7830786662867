/*
 * Describes the navigation from the volume screen to the save screen and packs the edited Task
 * into the arguments bundle under the key "originalTask". Two of these are equal, and hash alike,
 * exactly when their tasks are equal.
 */
package app.editor.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.Task
import java.io.Serializable

/**
 * Navigation from the volume screen to the save screen, carrying the edited task.
 */
class ActionVolumeAudioFragmentToSaveTrackFragment(
    val originalTask: Task
) : NavDirections {
  override fun getActionId(): Int = R.id.action_volumeAudioFragment_to_saveTrackFragment

  override fun getArguments(): Bundle {
    val result = Bundle()
      // Parcelable is tried before Serializable. A Task that is neither makes building the bundle
      // throw UnsupportedOperationException.
      if (Parcelable::class.java.isAssignableFrom(Task::class.java)) {
          result.putParcelable("originalTask", this.originalTask as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Task::class.java)) {
          result.putSerializable("originalTask", this.originalTask as Serializable)
      } else {
          // The check is on Task's class, not on the instance, so every call takes the same
          // branch.
          throw UnsupportedOperationException(Task::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
      }
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing exact classes keeps an instance of a subclass from being equal to this one.
    if (other == null || this::class != other::class) return false

    other as ActionVolumeAudioFragmentToSaveTrackFragment

    if (originalTask != other.originalTask) return false

    return true
  }

  override fun hashCode(): Int {
    return originalTask.hashCode()
  }

  override fun toString(): String {
    return "ActionVolumeAudioFragmentToSaveTrackFragment(originalTask=" + originalTask + ")"
  }
}
