// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 19.x, not served): the members the app
// calls. There is no ad network here: the banner view stays empty and the interstitial never loads.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    /** Nothing to start: reports completion at once. */
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) =
        listener.onInitializationComplete(object : InitializationStatus {})
}

/** Banner size in dp */
class AdSize(val width: Int, val height: Int) {
    fun getHeightInPixels(context: Context): Int = Math.round(height * context.resources.displayMetrics.density)

    companion object {
        @JvmField
        val INVALID = AdSize(0, 0)
    }
}

class AdRequest {
    class Builder {
        fun addTestDevice(deviceId: String) = this
        fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdClosed() {}
}

/** Banner view: gets no ad, so it shows nothing. */
class AdView(context: Context) : FrameLayout(context) {
    fun setAdSize(adSize: AdSize) {}
    fun setAdUnitId(adUnitId: String) {}
    fun loadAd(request: AdRequest) {}
    fun pause() {}
    fun resume() {}
    fun destroy() {}
}

/** Full-screen ad: it never loads, so it is never shown. */
class InterstitialAd(context: Context) {
    val isLoaded: Boolean get() = false
    val isLoading: Boolean get() = false
    fun setAdUnitId(adUnitId: String) {}
    fun setAdListener(listener: AdListener) {}
    fun loadAd(request: AdRequest) {}
    fun show() {}
}
