/*
 * Holds the selectedUri navigation argument for the system settings dialog and rebuilds it from a
 * Bundle, rejecting missing or null values.
 */
package app.ui

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import java.io.Serializable

data class SystemSettingsDialogArgs(val selectedUri: Uri) : NavArgs {
    override fun toString(): String {
        // The text names the fragment's args class rather than this class.
        return "SetSystemSettingsDialogFragmentArgs(selectedUri=$selectedUri)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SystemSettingsDialogArgs {
            // The class loader is set before reading so that the Parcelable Uri can be
            // unmarshalled from the bundle.
            bundle.setClassLoader(SystemSettingsDialogArgs::class.java.classLoader)
            if (!bundle.containsKey("selectedUri")) {
                throw IllegalArgumentException("Required argument \"selectedUri\" is missing and does not have an android:defaultValue")
            }
            // android.net.Uri implements Parcelable, so this check passes.
            if (!(Parcelable::class.java.isAssignableFrom(Uri::class.java) || Serializable::class.java.isAssignableFrom(Uri::class.java))) {
                throw UnsupportedOperationException(
                    Uri::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // A key that is present but holds null is rejected just like a missing key, though
            // with its own message.
            val selectedUri = bundle.get("selectedUri") as Uri?
                ?: throw IllegalArgumentException("Argument \"selectedUri\" is marked as non-null but was passed a null value.")
            return SystemSettingsDialogArgs(selectedUri)
        }
    }
}
