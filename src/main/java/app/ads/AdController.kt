package app.ads

import app.ui.AppLogger
import kotlinx.coroutines.CoroutineScope

/** Base class for ads shown on request, running in its own coroutine scope */
abstract class AdController : CoroutineScope by AppLogger.createScope() {
    /**
     * Subclasses decide when to show; the coroutine scope comes from AppLogger.createScope by
     * delegation.
     */
    abstract fun showAd()
}
