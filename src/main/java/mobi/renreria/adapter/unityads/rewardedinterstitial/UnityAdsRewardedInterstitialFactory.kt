/*
 * Builds Unity Ads rewarded interstitials and takes its MetaData from an instance made from a
 * fixed string.
 */
package mobi.renreria.adapter.unityads.rewardedinterstitial

import android.app.Activity
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.adapter.RewardedInterstitial
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialFactory
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialListener
import mobi.renreria.sdk.internal.common.Result

object UnityAdsRewardedInterstitialFactory : RewardedInterstitialFactory, MetaData by MetaData("3.7.5") {
    /**
     * Always succeeds. The id becomes the placement id and dynamicIds is ignored, so no failure
     * ever reaches the caller from here.
     */
    override fun create(
        activity: Activity,
        id: String,
        dynamicIds: Map<String, String>,
        listener: RewardedInterstitialListener
    ): Result<RewardedInterstitial, String> = Result.Success(UnityAdsRewardedInterstitial(activity, id, listener))
}
