/*
 * Shows or hides MainActivity's ad area when an observed boolean changes, comparing it with
 * activity.adsShown so that repeated values do nothing. Showing reveals the ad label, puts a new
 * BannerAdController's view full width into the cleared container and stores the controller in
 * activity.bannerAd. It then connects the shared BillingService client if that is not yet set up,
 * and hands control to AdsInitObserver on the consent LiveData. Hiding hides the container and
 * asks the activity to rebuild its options menu.
 */
package app.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import app.ads.BannerAdController
import app.ads.ConsentState
import app.billing.BillingListener
import app.billing.BillingService

import com.android.billingclient.api.BillingClient

import com.brilatra.musiceditor.MainActivity
import com.brilatra.musiceditor.R

import androidx.lifecycle.Observer

class AdVisibilityObserver<T>(val activity: MainActivity) : Observer<T> {
    override fun onChanged(value: T) {
        // Any value that is not a Boolean throws ClassCastException here.
        val show = value as Boolean
        if (show != activity.adsShown) {
            activity.adsShown = show
            if (show) {
                val adText = activity.findCachedView(R.id.ad_text) as TextView
                adText.visibility = View.VISIBLE

                val banner = BannerAdController(activity)
                // Full width; the height comes from the banner.
                val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, banner.adHeight)
                (activity.findCachedView(R.id.main_ad_view_container) as FrameLayout)
                    .apply { removeAllViews(); visibility = View.VISIBLE }.addView(banner.adView, layoutParams)
                activity.bannerAd = banner

                val service = BillingService
                // The client is built and connected only while this flag is unset, and
                // BillingListener receives the connection result.
                if (!BillingService.billingClientInitialized) {
                    // The billing service itself receives purchase updates
                    val newClient = BillingClient.newBuilder(activity.applicationContext).setListener(service).enablePendingPurchases().build()
                    BillingService.billingClient = newClient
                    newClient.startConnection(BillingListener())
                }

                ConsentState.consentGiven.observe(activity, AdsInitObserver(this))
            } else {
                val container = activity.findCachedView(R.id.main_ad_view_container) as FrameLayout
                container.visibility = View.GONE
                activity.invalidateOptionsMenu()
            }
        }
    }
}
