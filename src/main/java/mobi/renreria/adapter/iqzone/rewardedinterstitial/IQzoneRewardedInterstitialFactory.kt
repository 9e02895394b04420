/*
 * Supplies the SDK with IQzone rewarded interstitial adapters, with its metadata delegated to a
 * MetaData built from a fixed string.
 */
package mobi.renreria.adapter.iqzone.rewardedinterstitial

import android.app.Activity
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.adapter.RewardedInterstitial
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialFactory
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialListener
import mobi.renreria.sdk.internal.common.Result

object IQzoneRewardedInterstitialFactory : RewardedInterstitialFactory,
    MetaData by MetaData("20.4.0") {
    override fun create(
        activity: Activity,
        id: String,
        dynamicIds: Map<String, String>,
        listener: RewardedInterstitialListener
    ): Result<RewardedInterstitial, String> {
        // dynamicIds is not used, so every call succeeds with a fresh adapter bound to the given
        // activity, id and listener.
        return Result.Success(IQzoneRewardedInterstitial(activity, id, listener))
    }
}
