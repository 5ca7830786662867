/*
 * Settles one purchase. Pending purchases are left alone, and acknowledged ones turn ads off at
 * once. The rest are acknowledged with the client before ads are turned off. A failed
 * acknowledgement leaves ads on until a later purchase query tries again.
 */
package app.billing

import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.brilatra.musiceditor.AppPrefs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PurchaseHandler(private val purchase: Purchase) {
    suspend fun handle() {
        // A raw purchase state of 4 means the purchase is still pending
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            return
        }

        if (purchase.isAcknowledged) {
            AppPrefs.showAds = false
            return
        }

        val params = AcknowledgePurchaseParams.newBuilder()
        params.setPurchaseToken(purchase.purchaseToken)

        val result = withContext(Dispatchers.IO) {
            val client = BillingService.billingClient

            val result = CompletableDeferred<BillingResult>()
            // Wraps the callback in a deferred so the coroutine can wait for the acknowledgement
            // result.
            client.acknowledgePurchase(params.build()) { result.complete(it) }

            result.await()
        }

        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            AppPrefs.showAds = false
        }
    }
}
