/*
 * Waits 20 seconds, then reconnects the client using the same listener.
 */
package app.billing

import kotlinx.coroutines.delay

class RetryConnection(private val listener: BillingListener) {
    suspend fun retry() {
        delay(20000)
        BillingService.billingClient.startConnection(listener)
    }
}
