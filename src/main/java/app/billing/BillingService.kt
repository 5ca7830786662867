/*
 * Holds the billing client and the one product detail the app uses, and launches its coroutines in
 * a main-thread scope. Purchase updates and purchase queries each start one PurchaseHandler per
 * purchase. querySkuDetails turns the client's callback into a suspending call. billingClient must
 * be assigned before querySkuDetails or a reconnect runs.
 */
package app.billing

import android.content.Context
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * MainScope pairs a supervisor job with the main dispatcher. One failing purchase handler
 * therefore does not cancel its siblings, and cancelChildren stops every launched job while the
 * scope stays usable.
 */
object BillingService: PurchasesUpdatedListener, CoroutineScope by MainScope() {
    var skuDetails: SkuDetails? = null

    internal lateinit var billingClient: BillingClient

    internal val billingClientInitialized: Boolean
        get() = ::billingClient.isInitialized

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        // Other response codes, and a null list, are ignored.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            list.forEach {
                launch { PurchaseHandler(it).handle() }
            }
        }
    }

    suspend fun querySkuDetails() {
        val skuList = arrayListOf<String>()
        skuList.add("remove_ads")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList)
        params.setType("inapp")

        val result = withContext(Dispatchers.IO) {
            val client = billingClient

            suspendCancellableCoroutine<SkuDetailsResult> { continuation ->
                val listener = SkuDetailsListener(continuation)
                client.querySkuDetailsAsync(params.build(), listener)
            }
        }

        val list = result.skuDetailsList
        // An empty or missing list leaves the previous value in place, so BillingListener's loop
        // keeps polling.
        if (list != null && list.isNotEmpty()) {
            skuDetails = list[0]
        }
    }

    /** Hands each owned in-app purchase to [PurchaseHandler]; does nothing until the client is connected */
    fun queryPurchases(context: Context? = null) {
        // The initialization check must come first, because reading isReady on an unassigned
        // lateinit property would throw.
        if (billingClientInitialized && billingClient.isReady) {
            billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList?.forEach { purchase ->
                if (purchase != null) launch { PurchaseHandler(purchase).handle() }
            }
        }
    }
}
