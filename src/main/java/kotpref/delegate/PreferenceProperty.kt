package kotpref.delegate

import android.content.SharedPreferences
import com.chibatching.kotpref.KotprefModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The delegate for storing values of properties in shared preferences
 *
 * @param T type of the value
 * @property property The property, which gets/sets values in shared preferences.
 *  This field is initialized at the moment of delegating
 */
abstract class PreferenceProperty<T> : ReadWriteProperty<KotprefModel, T>, PreferenceKey {

    /**
     * This is set only in provideDelegate. getKey with no custom key throws
     * UninitializedPropertyAccessException if it is called before delegation.
     */
    protected lateinit var property: KProperty<*>

    /**
     * Function, that determines how to write value to shared preferences
     *
     * @param property property, that gets or sets value
     * @param value new value of property
     * @param preferences target shared preference
     */
    abstract fun writeValue(property: KProperty<*>, value: T, preferences: SharedPreferences)

    public override fun setValue(thisRef: KotprefModel, property: KProperty<*>, value: T) {
        writeValue(property, value, preferences = thisRef.preferences)
    }

    /**
     * Function, that reads value from shared preferences
     *
     * @param property property, that gets or sets value
     * @param preferences target shared preference
     */
    abstract fun readValue(property: KProperty<*>, preferences: SharedPreferences): T

    public override fun getValue(thisRef: KotprefModel, property: KProperty<*>): T {
        return readValue(property, thisRef.preferences)
    }

    /**
     * Returns custom key for shared preferences or null if no custom key should be used
     */
    abstract fun customKey(): String?

    override fun getKey(): String {
        // A custom key overrides the property name as the stored key. Property onboardingDone with
        // custom key "onboarding" is stored under "onboarding".
        return customKey() ?: property.name
    }


    /**
     * This runs once, when the property is delegated, and records the property whose name is the
     * key when there is no custom key.
     */
    public operator fun provideDelegate(
        thisRef: KotprefModel,
        property: KProperty<*>
    ): ReadWriteProperty<KotprefModel, T> {
        this.property = property
        return this
    }

}
