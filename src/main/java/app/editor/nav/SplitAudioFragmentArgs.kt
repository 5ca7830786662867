/*
 * Rebuilds the split screen's three arguments from a navigation Bundle. Keys are checked one by
 * one, and the first one absent or null throws, so a returned instance always carries a non-null
 * string, an int and a track.
 */
package app.editor.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.brilatra.musiceditor.database.MediaTrack
import java.io.Serializable

data class SplitAudioFragmentArgs(
    val taskTypeString: String,
    val taskTypeInt: Int,
    val selectedTrack: MediaTrack,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SplitAudioFragmentArgs {
            // The class loader must be set before reading so that a parcelled MediaTrack can be
            // unmarshalled with this app's classes.
            bundle.setClassLoader(SplitAudioFragmentArgs::class.java.classLoader)
            if (!bundle.containsKey("taskTypeString")) {
                throw IllegalArgumentException("Required argument \"taskTypeString\" is missing and does not have an android:defaultValue")
            }
            val taskTypeString: String = bundle.getString("taskTypeString")
                ?: throw IllegalArgumentException("Argument \"taskTypeString\" is marked as non-null but was passed a null value.")
            if (!bundle.containsKey("taskTypeInt")) {
                throw IllegalArgumentException("Required argument \"taskTypeInt\" is missing and does not have an android:defaultValue")
            }
            // An absent key would also give 0 here, so the earlier containsKey check is the only
            // thing that tells "missing" from a real 0.
            val taskTypeInt: Int = bundle.getInt("taskTypeInt")
            if (!bundle.containsKey("selectedTrack")) {
                throw IllegalArgumentException("Required argument \"selectedTrack\" is missing and does not have an android:defaultValue")
            }
            // This runtime check of MediaTrack's class happens before any read, so a class of
            // neither kind fails even if the key holds a value.
            if (!Parcelable::class.java.isAssignableFrom(MediaTrack::class.java) &&
                !Serializable::class.java.isAssignableFrom(MediaTrack::class.java)
            ) {
                throw UnsupportedOperationException(MediaTrack::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // A present-but-null entry gets this error rather than the "missing" one. A value of
            // another type fails the cast with ClassCastException.
            val selectedTrack: MediaTrack = bundle.get("selectedTrack") as MediaTrack?
                ?: throw IllegalArgumentException("Argument \"selectedTrack\" is marked as non-null but was passed a null value.")
            return SplitAudioFragmentArgs(taskTypeString, taskTypeInt, selectedTrack)
        }
    }
}
