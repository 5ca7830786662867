package app.ui

import com.brilatra.musiceditor.AppPrefs

class ShowAdsProperty(private val prefs: AppPrefs) {
    /**
     * Read on every access, so preference changes show up at once.
     */
    val value: Boolean
        get() = prefs.showAds
}
