/*
 * Hands the ViewModelProvider a WaveformViewModel built from the given context, path and reuse
 * flag.
 */
package app.editor.nav

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class AudioViewModelFactory(
    private val context: Context,
    private val path: String,
    private val reuseCache: Boolean = false,
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and builds a WaveformViewModel every time, so the unchecked cast holds
     * only when the caller requests that type or one of its supertypes.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WaveformViewModel(context, path, reuseCache) as T
    }
}
