package kotpref.delegate

/**
 * Interface, that provides method for obtaining string key that is unique identify
 * if shared preference
 */
public interface PreferenceKey {

    /**
     * Returns the unique key of shared preference
     */
    fun getKey(): String
}
