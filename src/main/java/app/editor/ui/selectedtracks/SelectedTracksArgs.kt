/*
 * Holds the arguments of the selected-tracks screen: a task type as a String, a task type as an
 * Int, and an array of MediaTracks. fromBundle validates each key and throws
 * IllegalArgumentException on the first missing or null one. equals and hashCode compare the array
 * by its elements, not by identity, so two instances built from equal tracks match.
 */
package app.editor.ui.selectedtracks

import android.os.Bundle
import androidx.navigation.NavArgs
import com.brilatra.musiceditor.database.MediaTrack

class SelectedTracksArgs(
    val taskTypeString: String,
    val taskTypeInt: Int,
  val selectedTracks: Array<MediaTrack>
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SelectedTracksArgs {
      // The class loader has to be in place before getParcelableArray runs, so that the Bundle can
      // rebuild MediaTrack elements.
      bundle.setClassLoader(SelectedTracksArgs::class.java.classLoader)
      val __taskTypeString : String?
      if (bundle.containsKey("taskTypeString")) {
        __taskTypeString = bundle.getString("taskTypeString")
        if (__taskTypeString == null) {
          throw IllegalArgumentException("Argument \"taskTypeString\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"taskTypeString\" is missing and does not have an android:defaultValue")
      }
      val __taskTypeInt : Int
      if (bundle.containsKey("taskTypeInt")) {
        __taskTypeInt = bundle.getInt("taskTypeInt")
      } else {
        throw IllegalArgumentException("Required argument \"taskTypeInt\" is missing and does not have an android:defaultValue")
      }
      val __selectedTracks : Array<MediaTrack>?
      if (bundle.containsKey("selectedTracks")) {
        // Every element is cast to MediaTrack, so one element of another type throws
        // ClassCastException. An empty array is accepted and gives zero tracks.
        __selectedTracks = bundle.getParcelableArray("selectedTracks")?.map {
            it as MediaTrack
        }?.toTypedArray()
        if (__selectedTracks == null) {
          throw IllegalArgumentException("Argument \"selectedTracks\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"selectedTracks\" is missing and does not have an android:defaultValue")
      }
      return SelectedTracksArgs(__taskTypeString, __taskTypeInt, __selectedTracks)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as SelectedTracksArgs

    if (taskTypeString != other.taskTypeString) return false
    if (taskTypeInt != other.taskTypeInt) return false
    // contentEquals compares the elements in order, so the same tracks in a different order count
    // as unequal.
    if (!selectedTracks.contentEquals(other.selectedTracks)) return false

    return true
  }

  override fun hashCode(): Int {
    var result = taskTypeString.hashCode()
    result = 31 * result + taskTypeInt
    result = 31 * result + selectedTracks.contentHashCode()
    return result
  }

  override fun toString(): String {
    return "SelectedTracksFragmentArgs(taskTypeString=" + taskTypeString + ", taskTypeInt=" + taskTypeInt + ", selectedTracks=" + selectedTracks.contentToString() + ")"
  }
}
