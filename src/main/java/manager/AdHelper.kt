/*
 * Starts the ads SDK and logs under the tag AdHelper. getInstance ignores its context and returns
 * the single object.
 */
package manager

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.MobileAds

/** Starts the ads service and hears of the reward dialog. */
object AdHelper {
    fun initialize(context: Context) {
        MobileAds.initialize(context) { Log.d("AdHelper", "Ads initialized.") }
    }

    fun getInstance(context: Context): AdHelper = this

    fun onRewardDialogShown() {
        Log.d("AdHelper", "Reward dialog shown.")
    }
}
