/*
 * Reads the required selectedTrack argument from a navigation Bundle and wraps it in
 * MediaPlayerFragmentArgs.
 */
package app.playback

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.brilatra.musiceditor.database.MediaTrack
import java.io.Serializable

data class MediaPlayerFragmentArgs(
    val selectedTrack: MediaTrack
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MediaPlayerFragmentArgs {
            // Sets the class loader so the stored MediaTrack can be unmarshalled.
            bundle.setClassLoader(MediaPlayerFragmentArgs::class.java.classLoader)
            val __selectedTrack : MediaTrack?
            if (bundle.containsKey("selectedTrack")) {
                // The type is checked before reading; a MediaTrack that was neither Parcelable nor
                // Serializable would raise UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(MediaTrack::class.java) ||
                        Serializable::class.java.isAssignableFrom(MediaTrack::class.java)) {
                    __selectedTrack = bundle.get("selectedTrack") as MediaTrack?
                } else {
                    throw UnsupportedOperationException(MediaTrack::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A missing key or a null value both throw IllegalArgumentException, so a returned
                // instance always holds a non-null track.
                if (__selectedTrack == null) {
                    throw IllegalArgumentException("Argument \"selectedTrack\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"selectedTrack\" is missing and does not have an android:defaultValue")
            }
            return MediaPlayerFragmentArgs(__selectedTrack)
        }
    }
}
