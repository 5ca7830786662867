/*
 * Navigation directions for the set-system-settings dialog that carry a media uri under the
 * argument "selectedUri". The adapter builds one when the app can already write system settings,
 * and navigate reads getActionId and getArguments from it.
 */
package app.completedtasks

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.brilatra.musiceditor.R
import java.io.Serializable

class ToSystemSettingsDialogAction(val uri: Uri): NavDirections {
    override fun getActionId() = R.id.action_completedTasksFragment_to_setSystemSettingsDialog
    override fun getArguments(): Bundle {
            val result = Bundle()
            when {
                // android.net.Uri implements Parcelable, so this first branch is the one taken and
                // the uri is stored as a Parcelable.
                Parcelable::class.java.isAssignableFrom(Uri::class.java) -> {
                    result.putParcelable("selectedUri", uri as Parcelable)
                }
                Serializable::class.java.isAssignableFrom(Uri::class.java) -> {
                    result.putSerializable("selectedUri", uri as Serializable)
                }
                else -> throw UnsupportedOperationException(Uri::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

    /**
     * Equality and hash depend only on uri, so two directions carrying the same uri compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToSystemSettingsDialogAction) return false
        if (uri != other.uri) return false
        return true
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun toString(): String {
        return "ActionCompletedTasksFragmentToSetSystemSettingsDialog(selectedUri=$uri)"
    }
}
