/*
 * Wraps a network's rewarded interstitial in the suspendable interface. The listener given to the
 * factory turns each adapter callback into a SuspendableRewardedInterstitialEvent. onLoad and
 * onError also complete a pending load() through the base class. If the factory fails, ad stays
 * null, the base class keeps the factory's error and load() returns false.
 */
package mobi.renreria.sdk.internal.core.ad.suspendable

import kotlinx.coroutines.flow.SharedFlow
import mobi.renreria.sdk.internal.adapter.RewardedInterstitial
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialListener
import mobi.renreria.sdk.internal.common.Result
import mobi.renreria.sdk.internal.core.ad.AdHandle
import mobi.renreria.sdk.internal.core.ad.suspendable.SuspendableRewardedInterstitialEvent.*

/**
 * A [SuspendableRewardedInterstitial] over the adapter rewarded interstitial that [create] makes
 * through its network's factory, given the listener to hand it.
 */
internal class AdapterSuspendableRewardedInterstitial(
    network: AdHandle.Network,
    adUnitId: String,
    priceMicroDollars: Long?,
    create: (RewardedInterstitialListener) -> Result<RewardedInterstitial, String?>,
) : AdapterSuspendableAd<SuspendableRewardedInterstitialEvent, RewardedInterstitial>(
    network, adUnitId, priceMicroDollars, RewardedInterstitial::load, RewardedInterstitial::show
), SuspendableRewardedInterstitial {

    // A read-only view of the base class's buffered flow; events emitted while nothing collects
    // are dropped.
    override val event: SharedFlow<SuspendableRewardedInterstitialEvent> = events

    // Built during construction, after the base class's flows exist, so a factory that calls the
    // listener at once or fails can still reach them.
    override val ad = created(create(object : RewardedInterstitialListener {
        // onLoad and onError settle a waiting load() with true or false; the other callbacks only
        // emit.
        override fun onLoad() = onLoaded(Load)
        override fun onError() = onFailed(Error)
        override fun onShow() = emit(Show)
        override fun onImpression() = emit(Impression)
        override fun onClick() = emit(Click)
        override fun onRewardedVideoStarted() = emit(RewardedVideoStarted)
        override fun onRewardedVideoCompleted() = emit(RewardedVideoCompleted)
        // The one callback emitted under another name: eligibility arrives as Reward.
        override fun onEligibleForReward() = emit(Reward)
        override fun onHide() = emit(Hide)
    }))
}
