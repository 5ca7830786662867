/*
 * Holds the arguments of the volume screen: a task type as a String, a task type as an Int, and
 * the chosen MediaTrack. fromBundle checks each key in turn and throws IllegalArgumentException at
 * the first one that is missing or null, so a Bundle without all three keys cannot produce an
 * instance. equals and hashCode use the same three fields.
 */
package app.editor.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.brilatra.musiceditor.database.MediaTrack
import java.io.Serializable

class VolumeAudioArgs(
    val taskTypeString: String,
    val taskTypeInt: Int,
  val selectedTrack: MediaTrack
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): VolumeAudioArgs {
      // Setting the class loader first lets the Bundle find the MediaTrack class when it
      // unmarshals that value.
      bundle.setClassLoader(VolumeAudioArgs::class.java.classLoader)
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
        // containsKey guards this read, so a stored 0 counts as present and is not confused with
        // the default that getInt returns when the key is absent.
        __taskTypeInt = bundle.getInt("taskTypeInt")
      } else {
        throw IllegalArgumentException("Required argument \"taskTypeInt\" is missing and does not have an android:defaultValue")
      }
      val __selectedTrack : MediaTrack?
      if (bundle.containsKey("selectedTrack")) {
        if (Parcelable::class.java.isAssignableFrom(MediaTrack::class.java) ||
            Serializable::class.java.isAssignableFrom(MediaTrack::class.java)) {
          // Null passes this cast and is rejected just below with a clearer message. A stored
          // value of another type throws ClassCastException here instead.
          __selectedTrack = bundle.get("selectedTrack") as MediaTrack?
        } else {
          throw UnsupportedOperationException(MediaTrack::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__selectedTrack == null) {
          throw IllegalArgumentException("Argument \"selectedTrack\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"selectedTrack\" is missing and does not have an android:defaultValue")
      }
      return VolumeAudioArgs(__taskTypeString, __taskTypeInt, __selectedTrack)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as VolumeAudioArgs

    if (taskTypeString != other.taskTypeString) return false
    if (taskTypeInt != other.taskTypeInt) return false
    if (selectedTrack != other.selectedTrack) return false

    return true
  }

  override fun hashCode(): Int {
    var result = taskTypeString.hashCode()
    // Each field is multiplied into the running result by 31. For example, string hash 5, type 1
    // and track hash 7 give 31*(31*5+1)+7 = 4843.
    result = 31 * result + taskTypeInt
    result = 31 * result + selectedTrack.hashCode()
    return result
  }

  override fun toString(): String {
    return "VolumeAudioFragmentArgs(taskTypeString=" + taskTypeString + ", taskTypeInt=" + taskTypeInt + ", selectedTrack=" + selectedTrack + ")"
  }
}
