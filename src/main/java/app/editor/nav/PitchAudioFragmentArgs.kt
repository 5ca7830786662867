/*
 * Rebuilds the pitch-audio screen's three required arguments from a navigation Bundle. fromBundle
 * reads each key in turn, in the order taskTypeString, taskTypeInt, selectedTrack. It stops with
 * IllegalArgumentException at the first key that is missing, or at the first reference value that
 * is null. It stops with UnsupportedOperationException if MediaTrack cannot be stored in a Bundle.
 */
package app.editor.nav

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.brilatra.musiceditor.database.MediaTrack

import java.io.Serializable

data class PitchAudioFragmentArgs(
    val taskTypeString: String,
    val taskTypeInt: Int,
    val selectedTrack: MediaTrack
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PitchAudioFragmentArgs {
            // The Bundle's class loader is set before any read, so that a stored MediaTrack can be
            // unpacked with this app's classes.
            bundle.classLoader = PitchAudioFragmentArgs::class.java.classLoader
            val __taskTypeString: String?
            if (bundle.containsKey("taskTypeString")) {
                __taskTypeString = bundle.getString("taskTypeString")
                if (__taskTypeString == null) {
                    throw IllegalArgumentException(
                        "Argument \"taskTypeString\" is marked as non-null but was passed a null value."
                    )
                }
            } else {
                throw IllegalArgumentException(
                    "Required argument \"taskTypeString\" is missing and does not have an android:defaultValue"
                )
            }
            val __taskTypeInt: Int
            if (bundle.containsKey("taskTypeInt")) {
                // Only the key's presence is checked here, because an Int cannot be null.
                __taskTypeInt = bundle.getInt("taskTypeInt")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"taskTypeInt\" is missing and does not have an android:defaultValue"
                )
            }
            val __selectedTrack: MediaTrack?
            if (bundle.containsKey("selectedTrack")) {
                if (Parcelable::class.java.isAssignableFrom(MediaTrack::class.java)
                    || Serializable::class.java.isAssignableFrom(MediaTrack::class.java)
                ) {
                    // The value is read without knowing its storage type and then cast, so one
                    // read works for both Parcelable and Serializable storage.
                    __selectedTrack = bundle["selectedTrack"] as MediaTrack?
                } else {
                    throw UnsupportedOperationException(
                        MediaTrack::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // A key that is present but holds null is rejected, because selectedTrack is
                // non-null in the data class.
                if (__selectedTrack == null) {
                    throw IllegalArgumentException(
                        "Argument \"selectedTrack\" is marked as non-null but was passed a null value."
                    )
                }
            } else {
                throw IllegalArgumentException(
                    "Required argument \"selectedTrack\" is missing and does not have an android:defaultValue"
                )
            }
            return PitchAudioFragmentArgs(__taskTypeString, __taskTypeInt, __selectedTrack)
        }
    }
}
