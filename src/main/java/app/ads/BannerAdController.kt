/*
 * Builds one banner AdView sized to the full screen width and exposes its pixel height. The host
 * then drives it through loadAd, pause, resume and destroy. All of these calls act on the single
 * adView created in init.
 */
package app.ads

import android.content.Context
import android.os.RemoteException
import app.ui.AppLogger
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/** Loads, pauses, resumes and destroys a banner [AdView] */
class BannerAdController(val context: Context) : AdLifecycle {

    val adHeight: Int

    val adView: AdView

    init {
        val view = AdView(context)
        val adSize = obtainAdSize(context)
        view.setAdSize(adSize)
        // The height is converted to pixels once, so the host can reserve that much layout space.
        adHeight = adSize.getHeightInPixels(view.context)
        view.setAdUnitId("YOUR_BANNER_AD_UNIT_ID")
        adView = view
    }

    override fun loadAd() {
        AppLogger.log("load banner ad")
        val adRequest = AdRequest.Builder().apply {
            // Each load request registers the test device.
            addTestDevice("YOUR_TEST_DEVICE_ID")
        }.build()
        adView.loadAd(adRequest)
    }

    override fun pause() {
        AppLogger.log("pause banner ad")
        adView.pause()
    }

    override fun destroy() {
        // After destroy, this adView should not be loaded or resumed again.
        adView.destroy()
    }

    override fun resume() {
        AppLogger.log("resume banner ad")
        adView.resume()
    }

    /** Anchored adaptive size for the full screen width in dp */
    private fun obtainAdSize(context: Context): AdSize {
        val displayMetrics = context.resources.displayMetrics
        val widthPixels = displayMetrics.widthPixels.toFloat()
        val density = displayMetrics.density

        // Example: 1080 px at density 2.75 gives an ad width of 392 dp, since 392.7 is truncated.
        val adWidth = (widthPixels / density).toInt()

        // Screen height in dp, -1 when it can't be read
        val appResources = (context.applicationContext ?: context).resources
        var screenHeight = -1
        if (appResources != null) {
            val metrics = appResources.displayMetrics
            if (metrics != null) {
                val configuration = appResources.configuration
                if (configuration != null) {
                    val orientation = configuration.orientation
                    screenHeight = if (orientation == orientation) {
                        Math.round(metrics.heightPixels / metrics.density)
                    } else {
                        Math.round(metrics.widthPixels / metrics.density)
                    }
                }
            }
        }

        // If the screen height could not be read, the size is AdSize.INVALID.
        val adSize = if (screenHeight == -1) {
            AdSize.INVALID
        } else {
            // The ad is capped at 15% of the screen height and at 90 dp. For an 800 dp screen,
            // round(120) gives 120, so the cap is 90.
            val maxHeight = Math.min(90, Math.round(screenHeight * 0.15f))
            // The base height follows the width band and is then clamped between 50 and the cap.
            // For a width of 392, the last band gives round(61.25) = 61, and 61 lies within 50 to
            // 90.
            val height = Math.max(
                Math.min(
                    if (adWidth > 655) Math.round(adWidth / 728.0f * 90.0f)
                    else if (adWidth > 632) 81
                    else if (adWidth > 526) Math.round(adWidth / 468.0f * 60.0f)
                    else if (adWidth > 432) 68
                    else Math.round(adWidth / 320.0f * 50.0f),
                    maxHeight
                ),
                50
            )
            AdSize(adWidth, height)
        }
        return adSize
    }
}
