/*
 * Turns the product details callback into the result of the suspended querySkuDetails call.
 */
package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.SkuDetailsResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class SkuDetailsListener(private val continuation: CancellableContinuation<SkuDetailsResult>): SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(billingResult: BillingResult, list: MutableList<SkuDetails>?) {
        // A caller cancelled by cancelChildren is no longer active, so a late callback is dropped.
        if (continuation.isActive) {
            continuation.resume(SkuDetailsResult(billingResult, list))
        }
    }
}
