// Stand-in for Google Mobile Ads' initialization callback types (play-services-ads 19.x, not served).
package com.google.android.gms.ads.initialization

interface InitializationStatus

interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
