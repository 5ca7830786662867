package app.billing

import android.text.TextUtils
import b.c.a.a.b0
import b.c.a.a.d
import b.c.a.a.q
import b.c.a.a.v
import b.c.a.a.y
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

object BillingService: PurchasesUpdatedListener, CoroutineScope by MainScope() {
    var skuDetails: SkuDetails? = null

    internal lateinit var billingClient: BillingClient

    internal val billingClientInitialized: Boolean
        get() = ::billingClient.isInitialized

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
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
        params.b = ArrayList(skuList)
        params.a = "inapp"

        val result = withContext(Dispatchers.IO) {
            val client = billingClient

            suspendCancellableCoroutine<SkuDetailsResult> { continuation ->
                val skuType = params.a ?: throw IllegalArgumentException("SKU type must be set")
                val skusList = params.b ?: throw IllegalArgumentException("SKU list or SkuWithOffer list must be set")
                val listener = SkuDetailsListener(continuation)
                val clientImpl = client as d

                if (!clientImpl.isReady) {
                    listener.onSkuDetailsResponse(v.l, null)
                } else if (TextUtils.isEmpty(skuType)) {
                    b.h.b.a.e.e.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.")
                    listener.onSkuDetailsResponse(v.f, null)
                } else {
                    val skuWithOffersList = ArrayList<y>()
                    for (sku in skusList) {
                        if (TextUtils.isEmpty(sku)) {
                            throw IllegalArgumentException("SKU must be set.")
                        }
                        skuWithOffersList.add(y(sku))
                    }

                    if (clientImpl.e(q(clientImpl, skuType, skuWithOffersList, listener), 30000L, b0(listener)) == null) {
                        listener.onSkuDetailsResponse(clientImpl.c(), null)
                    }
                }
            }
        }

        val list = result.skuDetailsList
        if (list != null && list.isNotEmpty()) {
            skuDetails = list[0]
        }
    }
}
