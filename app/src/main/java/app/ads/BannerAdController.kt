package app.ads

import android.content.Context
import android.os.RemoteException
import app.ui.AppLogger
import b.h.b.a.a.e_2
import b.h.b.a.a.f
import b.h.b.a.a.h_2

/** Loads, pauses, resumes and destroys a banner [h_2] */
class BannerAdController(val context: Context) : AdLifecycle {

    val adHeight: Int

    val adView: h_2

    init {
        val view = h_2(context)
        val adSize = obtainAdSize(context)
        view.setAdSize(adSize)
        // Computed once at construction from the chosen size, not updated afterwards.
        adHeight = adSize.a(view.context)
        view.setAdUnitId("YOUR_BANNER_AD_UNIT_ID")
        adView = view
    }

    override fun loadAd() {
        AppLogger.log("load banner ad")
        val adRequest = e_2.a().apply {
            a.d.add("YOUR_TEST_DEVICE_ID")
        }.b()
        adView.a(adRequest)
    }

    override fun pause() {
        AppLogger.log("pause banner ad")
        val manager = adView.f
        try {
            // No-op when there is no remote manager; a RemoteException is logged, not rethrown.
            manager.h?.d()
        } catch (e: RemoteException) {
            b.h.b.a.b.l.d.o1("#007 Could not call remote method.", e)
        }
    }

    override fun destroy() {
        val manager = adView.f
        try {
            // Same handling as pause: a missing manager is skipped and remote errors are only
            // logged.
            manager.h?.destroy()
        } catch (e: RemoteException) {
            b.h.b.a.b.l.d.o1("#007 Could not call remote method.", e)
        }
    }

    override fun resume() {
        AppLogger.log("resume banner ad")
        val manager = adView.f
        try {
            manager.h?.j()
        } catch (e: RemoteException) {
            b.h.b.a.b.l.d.o1("#007 Could not call remote method.", e)
        }
    }

    /** Anchored adaptive size for the full screen width in dp */
    private fun obtainAdSize(context: Context): f {
        val displayMetrics = context.resources.displayMetrics
        val widthPixels = displayMetrics.widthPixels.toFloat()
        val density = displayMetrics.density

        // Width in dp, for example 1080 px at density 3.0 gives 360.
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

        val adSize = if (screenHeight == -1) {
            // Preset size used when the screen height could not be read.
            f.o
        } else {
            // Cap is 15% of screen height, at most 90 dp; a 640 dp screen gives min(90, 96) = 90.
            val maxHeight = Math.min(90, Math.round(screenHeight * 0.15f))
            // Height scales by width band, is capped by maxHeight and never drops below 50 dp; 360
            // dp wide gives round(360 / 320 * 50) = 56.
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
            f(adWidth, height)
        }
        adSize.d = true
        return adSize
    }
}
