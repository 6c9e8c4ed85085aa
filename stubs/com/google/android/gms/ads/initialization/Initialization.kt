// Stand-in for Google Mobile Ads' start-up report: there is no ad service to report on.
package com.google.android.gms.ads.initialization

/**
 * Holds no adapter statuses, unlike the SDK's status.
 */
class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
