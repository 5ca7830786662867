/*
 * Holds the three arguments of the cut-audio screen: a task type as a String, a task type as an
 * Int, and the chosen MediaTrack. fromBundle reads them in that order and throws
 * IllegalArgumentException on the first key that is absent or null, so it never returns a partly
 * filled instance. equals, hashCode and toString cover all three fields.
 */
package app.editor.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.brilatra.musiceditor.database.MediaTrack
import java.io.Serializable

class CutAudioArgs(
    val taskTypeString: String,
    val taskTypeInt: Int,
  val selectedTrack: MediaTrack
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CutAudioArgs {
      // The class loader must be set before any value is read, or unmarshalling the MediaTrack in
      // the Bundle may not find its class.
      bundle.setClassLoader(CutAudioArgs::class.java.classLoader)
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
        // Reached only after containsKey succeeds, so a stored 0 is kept as a real value and not
        // taken for the 0 that getInt returns for an absent key.
        __taskTypeInt = bundle.getInt("taskTypeInt")
      } else {
        throw IllegalArgumentException("Required argument \"taskTypeInt\" is missing and does not have an android:defaultValue")
      }
      val __selectedTrack : MediaTrack?
      if (bundle.containsKey("selectedTrack")) {
        if (Parcelable::class.java.isAssignableFrom(MediaTrack::class.java) ||
            Serializable::class.java.isAssignableFrom(MediaTrack::class.java)) {
          // The cast admits null so that the check below can report it with its own message, while
          // a value of another type fails here with ClassCastException.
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
      return CutAudioArgs(__taskTypeString, __taskTypeInt, __selectedTrack)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

    other as CutAudioArgs

    if (taskTypeString != other.taskTypeString) return false
    if (taskTypeInt != other.taskTypeInt) return false
    if (selectedTrack != other.selectedTrack) return false

    return true
  }

  override fun hashCode(): Int {
    var result = taskTypeString.hashCode()
    // Folds the fields with factor 31: with string hash h, type 2 and track hash t the result is
    // 31*(31*h+2)+t, using the same fields that equals compares.
    result = 31 * result + taskTypeInt
    result = 31 * result + selectedTrack.hashCode()
    return result
  }

  override fun toString(): String {
    return "CutAudioFragmentArgs(taskTypeString=" + taskTypeString + ", taskTypeInt=" + taskTypeInt + ", selectedTrack=" + selectedTrack + ")"
  }
}
