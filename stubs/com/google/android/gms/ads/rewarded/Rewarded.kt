// Stand-in for Google Mobile Ads' rewarded ads: a load always succeeds, later on the main thread
// as the real service answers, and showing the ad grants its reward at once, unless a test has
// the player close it first.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardItem(val amount: Int)

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class RewardedAd private constructor() {
    private var callback: FullScreenContentCallback? = null

    fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        this.callback = callback
    }

    /**
     * Fires shown, reward and dismissed within this one call and opens no screen; the SDK fires
     * them as the ad plays and is closed.
     */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        callback?.onAdShowedFullScreenContent()
        if (rewardOnShow) listener.onUserEarnedReward(RewardItem(REWARD))
        callback?.onAdDismissedFullScreenContent()
    }

    companion object {
        const val REWARD = 10
        internal var rewardOnShow = true

        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            Handler(Looper.getMainLooper()).post { callback.onAdLoaded(RewardedAd()) }
        }
    }
}
