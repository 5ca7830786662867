package app.billing

import android.text.TextUtils
import b.c.a.a.d
import b.c.a.a.o
import b.c.a.a.v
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

            if (BillingService.billingClientInitialized && BillingService.billingClient.isReady) {
                val client = BillingService.billingClient as d

                // Query the owned in-app purchases, waiting at most five seconds
                val purchasesResult = if (!client.isReady) {
                    Purchase.PurchasesResult(v.l, null)
                } else if (TextUtils.isEmpty("inapp")) {
                    b.h.b.a.e.e.a.b("BillingClient", "Please provide a valid SKU type.")
                    Purchase.PurchasesResult(v.f, null)
                } else {
                    val future = client.e(o(client, "inapp"), 5000L, null)
                    try {
                        future.get(5000L, TimeUnit.MILLISECONDS) as Purchase.PurchasesResult
                    } catch (e: TimeoutException) {
                        Purchase.PurchasesResult(v.m, null)
                    } catch (e: CancellationException) {
                        Purchase.PurchasesResult(v.m, null)
                    } catch (e: Exception) {
                        Purchase.PurchasesResult(v.j, null)
                    }
                }

                purchasesResult.purchasesList?.forEach { purchase ->
                    if (purchase != null) {
                        BillingService.launch {
                            PurchaseHandler(purchase).handle()
                        }
                    }
                }
            }

        } else {
            BillingService.launch {
                RetryConnection(this@BillingListener).retry()
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        BillingService.coroutineContext.cancelChildren()
        BillingService.skuDetails = null

        BillingService.launch {
            RetryConnection(this@BillingListener).retry()
        }
    }
}
