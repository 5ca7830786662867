/*
 * When the consent LiveData turns true and AppPrefs.showAds is set, loads the banner that
 * AdVisibilityObserver stored on the activity and creates MainActivity's shared interstitial
 * controller if none exists yet; false values do nothing.
 */
package app.ui

import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.MainActivity

import app.ads.InterstitialAdController

import androidx.lifecycle.Observer

class AdsInitObserver<T>(val parent: AdVisibilityObserver<*>) : Observer<T> {
    override fun onChanged(value: T) {
        val consentGiven = value as Boolean
        if (consentGiven) {
            if (AppPrefs.showAds) {
                val activity = parent.activity
                activity.bannerAd?.loadAd()

                if (MainActivity.adController == null) {
                    MainActivity.adController = InterstitialAdController(activity)
                }
            }
        }
    }
}
