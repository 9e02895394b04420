package mobi.renreria.sdk.internal.adapter

import android.app.Activity
import mobi.renreria.sdk.internal.common.Result

/**
 * Makes a network's rewarded interstitial for a waterfall line, or tells why it can't.
 */
interface RewardedInterstitialFactory {
    fun create(
        activity: Activity,
        id: String,
        dynamicIds: Map<String, String>,
        listener: RewardedInterstitialListener,
    ): Result<RewardedInterstitial, String?>
}
