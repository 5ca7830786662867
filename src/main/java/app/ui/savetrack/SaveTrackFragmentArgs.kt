/*
 * Reads the save-track screen's NavArgs from a Bundle, which must hold a non-null Task under the
 * key "originalTask"; any other content raises an exception.
 */
package app.ui.savetrack

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.brilatra.musiceditor.database.Task
import java.io.Serializable

data class SaveTrackFragmentArgs(val originalTask: Task) :
        NavArgs {
        companion object {

            @JvmStatic
            fun fromBundle(bundle: Bundle): SaveTrackFragmentArgs {
                // Setting the class loader lets the Bundle restore a Task with the app's own
                // classes.
                bundle.setClassLoader(SaveTrackFragmentArgs::class.java.classLoader)
                if (!bundle.containsKey("originalTask")) {
                    throw IllegalArgumentException("Required argument \"originalTask\" is missing and does not have an android:defaultValue")
                }
                // The exception is thrown only when Task is neither Parcelable nor Serializable;
                // the empty branch accepts a Serializable Task.
                if (!Parcelable::class.java.isAssignableFrom(Task::class.java)) {
                    if (Serializable::class.java.isAssignableFrom(Task::class.java)) {
                    } else throw UnsupportedOperationException(
                        Task::class.java.getName() +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // A missing key and a stored null both end in IllegalArgumentException, each with
                // its own message.
                val originalTask = (bundle["originalTask"] as Task?)
                if (originalTask == null) {
                    throw IllegalArgumentException("Argument \"originalTask\" is marked as non-null but was passed a null value.")
                }
                return SaveTrackFragmentArgs(originalTask)
            }
        }
    }
