/*
 * Builds bid-based AdColony rewarded interstitials: create always returns Success with an
 * AdColonyRewardedInterstitial whose zone id is adId and whose bid is the adm markup.
 */
package mobi.renreria.adapter.adcolony.rewardedinterstitial

import android.app.Activity
import mobi.renreria.sdk.internal.adapter.BidRewardedInterstitialFactory
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.adapter.RewardedInterstitial
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialListener
import mobi.renreria.sdk.internal.common.Result

internal object AdColonyBidRewardedInterstitialFactory : BidRewardedInterstitialFactory, MetaData by
MetaData("4.6.3") {
    override fun create(
        activity: Activity,
        adId: String,
        bidId: String,
        adm: String,
        params: Map<String, String>,
        listener: RewardedInterstitialListener
    ): Result<RewardedInterstitial, String> {
        // Only adId, adm and the listener reach the constructor; the activity, bidId and params
        // stay here.
        return Result.Success(
            value = AdColonyRewardedInterstitial(
                zoneId = adId,
                listener = listener,
                bid = adm,
            )
        )
    }
}
