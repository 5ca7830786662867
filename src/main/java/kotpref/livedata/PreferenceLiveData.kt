package kotpref.livedata

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import com.chibatching.kotpref.KotprefModel
import kotlin.reflect.KProperty0

/**
 * It enables you to receive live data updates from SharedPreferences using LiveData API
 *
 * It offers **null-safe** LiveData for your preferences. Moreover it receives updates about
 * values of shared preferences in realtime. If you have a preference onboarding_is_finished
 * and one component changes this preference - other components, who depend on this value
 * will receive new value at once
 *
 * And of course these values are **lifecycle-aware**!
 *
 * @property kotpref The model, that contains target value
 * @property property The target preference
 * @constructor Create a new LiveData to track changes about preference
 */
class PreferenceLiveData<T>(private val kotpref: KotprefModel, private val property: KProperty0<T>) : LiveData<T>(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Key, that was used as a key in shared preferences for property's value
     *
     * This key is used as a filter for [android.content.SharedPreferences.OnSharedPreferenceChangeListener]
     */
    private val preferenceKey = kotpref.getPrefKey(property)
        ?: throw IllegalArgumentException("Failed to get preference key, check property ${property.name} is delegated to Kotpref")

    /**
     * postValue is safe from any thread, so the delegate can be built off the main thread. The
     * value only reaches observers later, on the main thread.
     */
    init {
        postValue(property.get())
    }

    /**
     * Changes made while inactive were not heard, because the listener was unregistered. So the
     * stored value is compared and pushed again on activation.
     */
    override fun onActive() {
        kotpref.preferences.registerOnSharedPreferenceChangeListener(this)
        if (this.value != property.get()) {
            this.value = property.get()
        }
    }

    override fun onInactive() {
        // Unregistering means SharedPreferences no longer calls this object while nothing observes
        // it.
        kotpref.preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, propertyName: String?) {
        // The key is the one written to SharedPreferences, the custom key or else the property
        // name, not always property.name.
        if (propertyName == preferenceKey) {
            postValue(property.get())
        }
    }

}

/** LiveData of a Kotpref [property] of this model, updated whenever its stored value changes */
fun <T> KotprefModel.asLiveData(property: KProperty0<T>): LiveData<T> = PreferenceLiveData(this, property)
