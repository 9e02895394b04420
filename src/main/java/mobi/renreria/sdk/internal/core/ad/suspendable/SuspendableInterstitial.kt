/*
 * An interface for interstitials that report through a shared event flow and keep their last
 * error; their impression data is derived from the Impression events.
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
 * An interstitial whose listener callbacks come as [event]s.
 */
interface SuspendableInterstitial : InterstitialAd {
    val event: SharedFlow<SuspendableInterstitialEvent>
    val lastErrorEvent: StateFlow<RenreriaAdError?>

    /**
     * Each collector sees only the Impression events sent after it starts, each mapped to ilrd as
     * it stands at that moment.
     */
    override val impressionDataFlow: Flow<RenreriaImpressionData?>
        get() = event.filter { it == SuspendableInterstitialEvent.Impression }.map { ilrd }
}

enum class SuspendableInterstitialEvent { Load, Error, Show, Impression, Click, Complete, Skip, Hide }
