package kotpref.delegate

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * The simplest delegate for the boolean values in shared preferences
 *
 * @property defaultValue Value, that will be used if preference was not saved
 * @property customKey Custom key for property in shared preference.
 *  It will be used instead of property name as key in saved config file
 * @property saveSynchronously If true, will save preference synchronously (use commit,
 *  not apply). Please see Android commit vs apply documentation for details.
 * @constructor Create a new delegate for boolean preference
 */
class BooleanPreference(
    private val defaultValue: Boolean,
    private val customKey: String?,
    private val saveSynchronously: Boolean
) : PreferenceProperty<Boolean>() {

    /**
     * The default is returned when the key is absent. A key stored with another type makes
     * getBoolean throw ClassCastException.
     */
    override fun readValue(property: KProperty<*>, preferences: SharedPreferences) =
        preferences.getBoolean(getKey(), defaultValue)

    override fun writeValue(property: KProperty<*>, value: Boolean, preferences: SharedPreferences) {
        preferences
            .edit()
            .putBoolean(getKey(), value)
            .apply { // please see Android commit vs apply documentation for details
                // The outer apply is Kotlin's scope function and the inner call is Editor.apply.
                // commit writes to disk before returning, and its result is dropped. Editor.apply
                // updates memory at once and writes in the background.
                if (saveSynchronously) this.commit() else this.apply()
            }
    }

    override fun customKey(): String? = customKey

}
