/*
 * Builds the navigation action from the omit-audio screen to the save-track screen, carrying one
 * Task as its only argument. getArguments stores that Task in a Bundle under the key
 * "originalTask", choosing Parcelable or Serializable storage by checking Task's class at runtime.
 */
package app.editor.nav

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.Task

import java.io.Serializable

data class ActionOmitAudioFragmentToSaveTrackFragment(val originalTask: Task) :
    NavDirections {
    override fun getActionId(): Int = R.id.action_omitAudioFragment_to_saveTrackFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
            val result = Bundle()
            // The Parcelable check comes first, so a Task that is both Parcelable and Serializable
            // is always stored as Parcelable.
            if (Parcelable::class.java.isAssignableFrom(Task::class.java)) {
                result.putParcelable("originalTask", this.originalTask as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Task::class.java)) {
                result.putSerializable("originalTask", this.originalTask as Serializable)
            } else {
                // This is reached only when Task is neither Parcelable nor Serializable, so no
                // Bundle is returned.
                throw UnsupportedOperationException(
                    Task::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return result
        }

}
