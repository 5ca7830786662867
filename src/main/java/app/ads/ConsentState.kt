package app.ads

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.MobileAds

/** Flag set by [ConsentUpdateListener], false until then */
object ConsentState {
    /**
     * Starts false and is set true by ConsentUpdateListener.
     */
    val consentGiven = MutableLiveData(false)

    /** Starts the ads SDK, which calls [ConsentUpdateListener] back when it is ready */
    fun initialize(context: Context) = MobileAds.initialize(context, ConsentUpdateListener)
}
