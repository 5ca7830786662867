/*
 * Keeps one interstitial ad loaded. It requests an ad at construction and requests another each
 * time one is closed. showAd displays the ad only when one has finished loading.
 */
package app.ads

import android.content.Context
import android.os.RemoteException
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/** Loads and displays [InterstitialAd] */
class InterstitialAdController(context: Context) : AdController() {

    var interstitialAd = InterstitialAd(context).apply {
        setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID")
        setAdListener(object : AdListener() {
            // Loading the next ad right after a close keeps one ready for the next showAd.
            override fun onAdClosed() = requestAd()
        })
    }

    init {
        requestAd()
    }

    override fun showAd() {
        // When no ad is loaded, showAd does nothing and the call is not queued.
        if (interstitialAd.isLoaded) interstitialAd.show()
    }

    fun requestAd() {
        try {
            if (interstitialAd.isLoaded) {
                var canReload = false
                try {
                    canReload = interstitialAd.isLoading
                } catch (e: RemoteException) {
                    Log.w("Ads", "#007 Could not call remote method.", e)
                }
                // When isLoaded is true, the request goes ahead only if the remote allows it; a missing
                // remote or remote error skips it.
                if (!canReload) return
            }
            val adRequest = AdRequest.Builder().apply {
                addTestDevice("YOUR_TEST_DEVICE_ID")
            }.build()
            // Any exception thrown while requesting is swallowed, so a failed load leaves no ad
            // until the next close or request.
            interstitialAd.loadAd(adRequest)
        } catch (ignored: Exception) {
        }
    }
}
