/*
 * Rebuilds the list screen's two required arguments from a Bundle. It throws
 * IllegalArgumentException if either key is absent or if the string is null.
 */
package app.adapter

import android.os.Bundle
import androidx.navigation.NavArgs

data class SingleSelectMediaListFragmentArgs(
	val taskTypeString: String,
	val taskTypeInt: Int
) : NavArgs {

	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): SingleSelectMediaListFragmentArgs {
			// Setting the class loader lets the Bundle unparcel its contents with this module's
			// classes.
			bundle.setClassLoader(SingleSelectMediaListFragmentArgs::class.java.classLoader)
			val __taskTypeString : String?
			if (bundle.containsKey("taskTypeString")) {
				__taskTypeString = bundle.getString("taskTypeString")
				if (__taskTypeString == null) {
					throw IllegalArgumentException("Argument \"taskTypeString\" is marked as non-null but was passed a null value.")
				}
			} else {
				throw IllegalArgumentException("Required argument \"taskTypeString\" is missing and does not have an android:defaultValue")
			}
			val __taskTypeInt : Int
			// getInt on its own would return 0 for a missing key, so the key's presence is checked
			// first.
			if (bundle.containsKey("taskTypeInt")) {
				__taskTypeInt = bundle.getInt("taskTypeInt")
			} else {
				throw IllegalArgumentException("Required argument \"taskTypeInt\" is missing and does not have an android:defaultValue")
			}
			return SingleSelectMediaListFragmentArgs(__taskTypeString, __taskTypeInt)
		}
	}
}
