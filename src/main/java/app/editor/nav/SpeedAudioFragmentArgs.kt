/*
 * Rebuilds the speed screen's three arguments from a navigation Bundle. It validates keys in a
 * fixed order and stops at the first one that is absent or null, so a returned instance always
 * holds a non-null string, an int and a track.
 */
package app.editor.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.brilatra.musiceditor.database.MediaTrack
import java.io.Serializable

data class SpeedAudioFragmentArgs(
    val taskTypeString: String,
    val taskTypeInt: Int,
    val selectedTrack: MediaTrack,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SpeedAudioFragmentArgs {
            // Setting the class loader first lets a parcelled MediaTrack be rebuilt with this
            // app's classes when the Bundle is unparcelled.
            bundle.setClassLoader(SpeedAudioFragmentArgs::class.java.classLoader)
            if (!bundle.containsKey("taskTypeString")) {
                throw IllegalArgumentException("Required argument \"taskTypeString\" is missing and does not have an android:defaultValue")
            }
            val taskTypeString: String = bundle.getString("taskTypeString")
                ?: throw IllegalArgumentException("Argument \"taskTypeString\" is marked as non-null but was passed a null value.")
            if (!bundle.containsKey("taskTypeInt")) {
                throw IllegalArgumentException("Required argument \"taskTypeInt\" is missing and does not have an android:defaultValue")
            }
            // Because getInt returns 0 for an absent key, the containsKey check above is what
            // separates a missing value from a genuine 0.
            val taskTypeInt: Int = bundle.getInt("taskTypeInt")
            if (!bundle.containsKey("selectedTrack")) {
                throw IllegalArgumentException("Required argument \"selectedTrack\" is missing and does not have an android:defaultValue")
            }
            // The MediaTrack class is checked at runtime before the read, so a class of neither
            // kind throws here regardless of what the key holds.
            if (!Parcelable::class.java.isAssignableFrom(MediaTrack::class.java) &&
                !Serializable::class.java.isAssignableFrom(MediaTrack::class.java)
            ) {
                throw UnsupportedOperationException(MediaTrack::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // A key present with a null value reaches this error instead of the "missing" one. A
            // stored value of another type fails the cast with ClassCastException.
            val selectedTrack: MediaTrack = bundle.get("selectedTrack") as MediaTrack?
                ?: throw IllegalArgumentException("Argument \"selectedTrack\" is marked as non-null but was passed a null value.")
            return SpeedAudioFragmentArgs(taskTypeString, taskTypeInt, selectedTrack)
        }
    }
}
