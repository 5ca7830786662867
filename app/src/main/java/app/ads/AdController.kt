package app.ads

import app.ui.AppLogger
import e.a.h0

/** Base class for ads shown on request, running in its own coroutine scope */
abstract class AdController : h0 by AppLogger.createScope() {
    /**
     * Subclasses decide when to show; the coroutine scope comes from AppLogger.createScope by
     * delegation.
     */
    abstract fun showAd()
}
