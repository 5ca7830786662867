package app.ads

import android.content.Context
import android.os.RemoteException
import b.h.b.a.a.c
import b.h.b.a.a.e_2
import b.h.b.a.a.l_2

/** Loads and displays [l_2] */
class InterstitialAdController(context: Context) : AdController() {

    var interstitialAd = l_2(context).apply {
        d("YOUR_INTERSTITIAL_AD_UNIT_ID")
        c(object : c() {
            // Calls requestAd again each time this callback fires.
            override fun c() = requestAd()
        })
    }

    init {
        // Runs after interstitialAd is set, since property initialisers and init blocks run in
        // declaration order.
        requestAd()
    }

    override fun showAd() {
        if (interstitialAd.a()) interstitialAd.f()
    }

    fun requestAd() {
        // Every exception is swallowed, so a failed request leaves the ad as it was.
        try {
            if (interstitialAd.a()) {
                var canReload = false
                try {
                    val remote = interstitialAd.a.e
                    if (remote != null) canReload = remote.s()
                } catch (e: RemoteException) {
                    b.h.b.a.b.l.d.o1("#007 Could not call remote method.", e)
                }
                // When a() is true, the request goes ahead only if the remote allows it; a missing
                // remote or remote error skips it.
                if (!canReload) return
            }
            val adRequest = e_2.a().apply {
                a.d.add("YOUR_TEST_DEVICE_ID")
            }.b()
            interstitialAd.a.b(adRequest.a)
        } catch (ignored: Exception) {
        }
    }
}
