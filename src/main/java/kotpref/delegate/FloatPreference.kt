package kotpref.delegate

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * The delegate for the float values in shared preferences
 *
 * @property defaultValue Value, that will be used if preference was not saved
 * @property customKey Custom key for property in shared preference.
 *  It will be used instead of property name as key in saved config file
 * @property saveSynchronously If true, will save preference synchronously (use commit,
 *  not apply). Please see Android commit vs apply documentation for details.
 * @constructor Create a new delegate for float preference
 */
class FloatPreference(
    private val defaultValue: Float,
    private val customKey: String?,
    private val saveSynchronously: Boolean
) : PreferenceProperty<Float>() {

    /**
     * The default is returned when the key is absent. A key stored with another type makes
     * getFloat throw ClassCastException.
     */
    override fun readValue(property: KProperty<*>, preferences: SharedPreferences) =
        preferences.getFloat(getKey(), defaultValue)

    override fun writeValue(property: KProperty<*>, value: Float, preferences: SharedPreferences) {
        preferences
            .edit()
            .putFloat(getKey(), value)
            .apply { // please see Android commit vs apply documentation for details
                // The outer apply is Kotlin's scope function. commit blocks until written and its
                // result is ignored. Editor.apply writes asynchronously.
                if (saveSynchronously) this.commit() else this.apply()
            }
    }

    override fun customKey(): String? = customKey

}
