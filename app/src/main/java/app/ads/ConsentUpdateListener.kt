package app.ads

import b.h.b.a.a.w.b_2
import b.h.b.a.a.w.c

/** Sets [ConsentState.consentGiven] when the callback fires */
object ConsentUpdateListener : c {
    /**
     * The consent info is not read; any callback marks consent as given.
     */
    override fun a(consentInfo: b_2) {
        ConsentState.consentGiven.i(true)
    }
}
