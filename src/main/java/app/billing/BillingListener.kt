/*
 * Reacts to billing connection events. A successful setup starts polling for product details every
 * 20 seconds and hands owned purchases to their handler. A failed setup or a disconnect schedules
 * a reconnect that reports back to this same listener.
 */
package app.billing

import android.text.TextUtils
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BillingListener : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            BillingService.launch {
                while (BillingService.skuDetails == null) {
                    BillingService.querySkuDetails()
                    delay(20000)
                }
            }

            BillingService.queryPurchases()

        } else {
            BillingService.launch {
                RetryConnection(this@BillingListener).retry()
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        // This cancels the polling loop and pending handlers before the retry below is launched,
        // so the retry is not cancelled with them. Clearing skuDetails makes the next setup poll
        // again.
        BillingService.coroutineContext.cancelChildren()
        BillingService.skuDetails = null

        BillingService.launch {
            RetryConnection(this@BillingListener).retry()
        }
    }
}
