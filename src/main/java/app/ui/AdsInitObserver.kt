package app.ui

import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.MainActivity

import app.ads.InterstitialAdController

import androidx.lifecycle.Observer

class AdsInitObserver<T>(val parent: AdVisibilityObserver<*>) : Observer<T> {
    override fun onChanged(value: T) {
        // Any value that is not a Boolean throws ClassCastException here.
        val consentGiven = value as Boolean
        if (consentGiven) {
            val prefs = AppPrefs
            if (prefs.showAds) {
                val activity = parent.activity
                val lifecycleHelper = activity.lifecycleHelper
                if (lifecycleHelper != null) {
                    lifecycleHelper.loadAd()
                }

                val activity2 = parent.activity
                // Only one interstitial controller is ever created; an existing one is kept.
                if (MainActivity.appState == null) {
                    MainActivity.appState = InterstitialAdController(activity2)
                }
            }
        }
    }
}
