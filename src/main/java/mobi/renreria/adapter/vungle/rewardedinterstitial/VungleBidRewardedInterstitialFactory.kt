/*
 * Adapts bid-based rewarded interstitial creation to the plain Vungle path. `create` drops
 * `bidId`, `adm` and `params` and passes an empty dynamic-id map to
 * `VungleRewardedInterstitialFactory.create` with the same activity, ad id and listener. Its
 * result therefore depends on that factory's initialization check.
 */
package mobi.renreria.adapter.vungle.rewardedinterstitial

import android.app.Activity

import mobi.renreria.sdk.internal.adapter.BidRewardedInterstitialFactory
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.adapter.RewardedInterstitial
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialListener
import mobi.renreria.sdk.internal.common.Result

object VungleBidRewardedInterstitialFactory :
    BidRewardedInterstitialFactory,
    MetaData by MetaData("6.10.2") {
    override fun create(
        activity: Activity,
        adId: String,
        bidId: String,
        adm: String,
        params: Map<String, String>?,
        listener: RewardedInterstitialListener
    ): Result<RewardedInterstitial, String> {
        // Bid data is not used; the ad is loaded through the regular placement.
        return VungleRewardedInterstitialFactory.create(activity, adId, emptyMap(), listener)
    }
}
