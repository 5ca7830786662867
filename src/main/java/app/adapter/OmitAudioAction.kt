/*
 * Carries a selected track and its task type string and int for the navigation action from the
 * single-select media list to the omit screen. getArguments packs all three into a Bundle.
 */
package app.adapter

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import java.io.Serializable

data class OmitAudioAction(
	val taskTypeString: String,
	val taskTypeInt: Int,
	val selectedTrack: MediaTrack
) : NavDirections {
	override fun getActionId(): Int = R.id.action_singleSelectMediaListFragment_to_omitAudioFragment

	override fun getArguments(): Bundle {
		val result = Bundle()
		result.putString("taskTypeString", this.taskTypeString)
		result.putInt("taskTypeInt", this.taskTypeInt)
		if (Parcelable::class.java.isAssignableFrom(MediaTrack::class.java)) {
			result.putParcelable("selectedTrack", this.selectedTrack as Parcelable)
		} else if (Serializable::class.java.isAssignableFrom(MediaTrack::class.java)) {
			result.putSerializable("selectedTrack", this.selectedTrack as Serializable)
		} else {
			// Reached only if MediaTrack implements neither interface; then every call fails here
			// instead of putting a track into the Bundle in a form it cannot hold.
			throw UnsupportedOperationException(MediaTrack::class.java.name +
				" must implement Parcelable or Serializable or must be an Enum.")
		}
		return result
	}

	override fun toString(): String =
		"ActionSingleSelectMediaListFragmentToOmitAudioFragment(taskTypeString=" + taskTypeString +
			", taskTypeInt=" + taskTypeInt + ", selectedTrack=" + selectedTrack + ")"
}
