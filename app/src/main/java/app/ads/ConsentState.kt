package app.ads

import h.n.s

/** Flag set by [ConsentUpdateListener], false until then */
object ConsentState {
    /**
     * Starts false and is set true by ConsentUpdateListener.
     */
    val consentGiven = s(false)
}
