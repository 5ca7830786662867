package kotpref.delegate

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * The delegate for the integer values in shared preferences
 *
 * @property defaultValue Value, that will be used if preference was not saved
 * @property customKey Custom key for property in shared preference.
 *  It will be used instead of property name as key in saved config file
 * @property saveSynchronously If true, will save preference synchronously (use commit,
 *  not apply). Please see Android commit vs apply documentation for details.
 * @constructor Create a new delegate for integer preference
 */
class IntPreference(
    private val defaultValue: Int,
    private val customKey: String?,
    private val saveSynchronously: Boolean
) : PreferenceProperty<Int>() {

    /**
     * The default is returned when the key is absent. A key stored with another type makes getInt
     * throw ClassCastException.
     */
    override fun readValue(property: KProperty<*>, preferences: SharedPreferences) =
        preferences.getInt(getKey(), defaultValue)

    override fun writeValue(property: KProperty<*>, value: Int, preferences: SharedPreferences) {
        preferences
            .edit()
            .putInt(getKey(), value)
            .apply {
                // The outer apply is Kotlin's scope function. commit blocks until written and its
                // result is ignored. Editor.apply writes asynchronously.
                if (saveSynchronously) this.commit() else this.apply()
            }
    }

    override fun customKey(): String? = customKey

}
