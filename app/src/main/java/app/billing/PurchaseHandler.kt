package app.billing

import android.text.TextUtils
import b.c.a.a.d
import b.c.a.a.e0
import b.c.a.a.f0
import b.c.a.a.v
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
        if (purchase.c.optInt("purchaseState", 1) == 4) {
            return
        }

        if (purchase.c.optBoolean("acknowledged", true)) {
            AppPrefs.showAds2 = false
            return
        }

        val params = AcknowledgePurchaseParams.newBuilder()
        params.a = purchase.c.optString("token", purchase.c.optString("purchaseToken"))

        val result = withContext(Dispatchers.IO) {
            val client = BillingService.billingClient as d
            val token = params.a ?: throw IllegalArgumentException("Purchase token must be set")
            val acknowledgePurchaseParams = AcknowledgePurchaseParams()
            acknowledgePurchaseParams.a = token

            val result = CompletableDeferred<BillingResult>()
            val listener = b.c.a.a.e_2(result)

            if (!client.isReady) {
                result.complete(v.l)
            } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                b.h.b.a.e.e.a.b("BillingClient", "Please provide a valid purchase token.")
                result.complete(v.i)
            } else if (!client.m) {
                result.complete(v.b)
            } else {
                if (client.e(e0(client, acknowledgePurchaseParams, listener), 30000L, f0(listener)) == null) {
                    result.complete(client.c())
                }
            }

            result.await()
        }

        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            AppPrefs.showAds2 = false
        }
    }
}
