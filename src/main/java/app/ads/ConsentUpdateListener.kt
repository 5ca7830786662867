/*
 * Marks consent as given once the ads SDK finishes initialising.
 */
package app.ads

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/** Sets [ConsentState.consentGiven] when the callback fires */
object ConsentUpdateListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(consentInfo: InitializationStatus) {
        // postValue works from any thread, and the status argument is ignored.
        ConsentState.consentGiven.postValue(true)
    }
}
