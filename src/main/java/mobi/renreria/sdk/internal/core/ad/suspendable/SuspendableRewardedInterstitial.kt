/*
 * An interface for rewarded interstitials that report through a shared event flow and keep their
 * last error; their impression data comes from the Impression events.
 */
package mobi.renreria.sdk.internal.core.ad.suspendable

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import mobi.renreria.sdk.internal.adapter.RenreriaAdError
import mobi.renreria.sdk.internal.core.ad.baseinterstitial.InterstitialAd
import mobi.renreria.sdk.publisher.RenreriaImpressionData

/**
 * A rewarded interstitial whose listener callbacks come as [event]s.
 */
interface SuspendableRewardedInterstitial : InterstitialAd {
    val event: SharedFlow<SuspendableRewardedInterstitialEvent>
    val lastErrorEvent: StateFlow<RenreriaAdError?>

    /**
     * Each collector gets only the Impression events sent after it subscribes, each mapped to ilrd
     * as it is at that moment.
     */
    override val impressionDataFlow: Flow<RenreriaImpressionData?>
        get() = event.filter { it == SuspendableRewardedInterstitialEvent.Impression }.map { ilrd }
}

/**
 * Reward is what the adapter's onEligibleForReward becomes.
 */
enum class SuspendableRewardedInterstitialEvent {
    Load, Error, Show, Impression, Click, RewardedVideoStarted, RewardedVideoCompleted, Reward, Hide
}
