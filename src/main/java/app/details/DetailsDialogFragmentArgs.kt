/*
 * Rebuilds the details dialog's navigation argument from a Bundle, requiring a non-null
 * "fileLocation" string.
 */
package app.details

import android.os.Bundle
import androidx.navigation.NavArgs

data class DetailsDialogFragmentArgs(val fileLocation: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetailsDialogFragmentArgs {
            bundle.classLoader = DetailsDialogFragmentArgs::class.java.classLoader
            // A missing key and a key holding null each throw IllegalArgumentException, with
            // distinct messages.
            if (!bundle.containsKey("fileLocation")) {
                throw IllegalArgumentException("Required argument \"fileLocation\" is missing and does not have an android:defaultValue")
            }
            return DetailsDialogFragmentArgs(bundle.getString("fileLocation") ?: throw IllegalArgumentException("Argument \"fileLocation\" is marked as non-null but was passed a null value."))
        }
    }
}
