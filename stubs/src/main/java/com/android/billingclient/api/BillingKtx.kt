// Stand-in for billing-ktx 4.0.0 (com.android.billingclient:billing-ktx, not served): the result class the app's
// SKU query hands on, beside the served billing 4.0.0 client.
package com.android.billingclient.api

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)
