/*
 * Holds the navigation arguments of the multi-select list: the task type as both a string and an
 * int, plus the tracks already chosen, rebuilt from a Bundle by fromBundle.
 */
package app.adapter

import android.os.Bundle
import androidx.navigation.NavArgs
import com.brilatra.musiceditor.database.MediaTrack

data class MultiSelectFragmentArgs(
    val taskTypeString: String,
    val taskTypeInt: Int,
    val selectedTracks: Array<MediaTrack>
) :
    NavArgs {

    /**
     * contentToString lists the tracks themselves, whereas an array's own toString prints only its
     * identity.
     */
    override fun toString(): String {
        return "MultiSelectMediaListFragmentArgs(taskTypeString=" + taskTypeString +
                ", taskTypeInt=" + taskTypeInt +
                ", selectedTracks=" + selectedTracks.contentToString() + ")"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MultiSelectFragmentArgs {
            val __bundle = bundle
            // The class loader is set so the Parcelable tracks can be unpacked as MediaTrack.
            __bundle.setClassLoader(MultiSelectFragmentArgs::class.java.classLoader)
            val __taskTypeString: String
            // Every argument is required: a missing key, or a null string or array, throws
            // IllegalArgumentException.
            if (__bundle.containsKey("taskTypeString")) {
                __taskTypeString = __bundle.getString("taskTypeString") ?:
                        throw IllegalArgumentException("Argument \"taskTypeString\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"taskTypeString\" is missing and does not have an android:defaultValue")
            }
            val __taskTypeInt: Int
            if (__bundle.containsKey("taskTypeInt")) {
                // getInt returns 0 if the value stored under this key is not an int.
                __taskTypeInt = __bundle.getInt("taskTypeInt")
            } else {
                throw IllegalArgumentException("Required argument \"taskTypeInt\" is missing and does not have an android:defaultValue")
            }
            val __selectedTracks: Array<MediaTrack>
            if (__bundle.containsKey("selectedTracks")) {
                // Each element is cast to MediaTrack, so an array holding some other Parcelable
                // type fails with ClassCastException.
                __selectedTracks = __bundle.getParcelableArray("selectedTracks")?.map { it as MediaTrack }?.toTypedArray() ?: throw IllegalArgumentException("Argument \"selectedTracks\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"selectedTracks\" is missing and does not have an android:defaultValue")
            }
            return MultiSelectFragmentArgs(__taskTypeString, __taskTypeInt, __selectedTracks)
        }
    }

}
