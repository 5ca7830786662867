/*
 * Rebuilds the reverse screen's three arguments from a navigation Bundle. It checks each key in
 * turn and throws at the first one that is missing or null, so a returned instance always holds a
 * non-null string, an int and a track.
 */
package app.editor.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.brilatra.musiceditor.database.MediaTrack
import java.io.Serializable

data class ReverseAudioFragmentArgs(
    val taskTypeString: String,
    val taskTypeInt: Int,
    val selectedTrack: MediaTrack,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ReverseAudioFragmentArgs {
            // The class loader is set before any read so that a parcelled MediaTrack can be
            // rebuilt with this app's classes.
            bundle.setClassLoader(ReverseAudioFragmentArgs::class.java.classLoader)
            if (!bundle.containsKey("taskTypeString")) {
                throw IllegalArgumentException("Required argument \"taskTypeString\" is missing and does not have an android:defaultValue")
            }
            val taskTypeString: String = bundle.getString("taskTypeString")
                ?: throw IllegalArgumentException("Argument \"taskTypeString\" is marked as non-null but was passed a null value.")
            if (!bundle.containsKey("taskTypeInt")) {
                throw IllegalArgumentException("Required argument \"taskTypeInt\" is missing and does not have an android:defaultValue")
            }
            // getInt yields 0 for an absent key, so only the containsKey check above tells a
            // missing value apart from a real 0.
            val taskTypeInt: Int = bundle.getInt("taskTypeInt")
            if (!bundle.containsKey("selectedTrack")) {
                throw IllegalArgumentException("Required argument \"selectedTrack\" is missing and does not have an android:defaultValue")
            }
            // This runtime check on MediaTrack's class runs before the value is read, so a class
            // of neither kind fails here even when the key holds a value.
            if (!Parcelable::class.java.isAssignableFrom(MediaTrack::class.java) &&
                !Serializable::class.java.isAssignableFrom(MediaTrack::class.java)
            ) {
                throw UnsupportedOperationException(MediaTrack::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // A present key mapped to null gets this error, not the "missing" one above. A value
            // of another type fails the cast with ClassCastException.
            val selectedTrack: MediaTrack = bundle.get("selectedTrack") as MediaTrack?
                ?: throw IllegalArgumentException("Argument \"selectedTrack\" is marked as non-null but was passed a null value.")
            return ReverseAudioFragmentArgs(taskTypeString, taskTypeInt, selectedTrack)
        }
    }
}
