// Stand-in for billing-ktx 4.0.0 (com.android.billingclient:billing-ktx, not served): the result class and the suspend
// call the app uses, over the served billing 4.0.0 client.
package com.android.billingclient.api

import kotlinx.coroutines.CompletableDeferred

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

/** Acknowledges through [BillingClient.acknowledgePurchase] and waits for its result. */
suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    val result = CompletableDeferred<BillingResult>()
    acknowledgePurchase(params) { result.complete(it) }
    return result.await()
}
