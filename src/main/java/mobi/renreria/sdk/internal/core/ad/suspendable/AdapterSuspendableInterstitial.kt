/*
 * Wraps a network's interstitial in the suspendable interface. The listener given to the factory
 * turns each adapter callback into a SuspendableInterstitialEvent. onLoad and onError also settle
 * a pending load() through the base class. If the factory fails, ad is null, the base class
 * records the error and load() returns false.
 */
package mobi.renreria.sdk.internal.core.ad.suspendable

import kotlinx.coroutines.flow.SharedFlow
import mobi.renreria.sdk.internal.adapter.Interstitial
import mobi.renreria.sdk.internal.adapter.InterstitialListener
import mobi.renreria.sdk.internal.common.Result
import mobi.renreria.sdk.internal.core.ad.AdHandle
import mobi.renreria.sdk.internal.core.ad.suspendable.SuspendableInterstitialEvent.*

/**
 * A [SuspendableInterstitial] over the adapter interstitial that [create] makes through its
 * network's factory, given the listener to hand it.
 */
internal class AdapterSuspendableInterstitial(
    network: AdHandle.Network,
    adUnitId: String,
    priceMicroDollars: Long?,
    create: (InterstitialListener) -> Result<Interstitial, String?>,
) : AdapterSuspendableAd<SuspendableInterstitialEvent, Interstitial>(
    network, adUnitId, priceMicroDollars, Interstitial::load, Interstitial::show
), SuspendableInterstitial {

    // A read-only view of the base class's buffered flow; with no collector, emitted events are
    // not kept.
    override val event: SharedFlow<SuspendableInterstitialEvent> = events

    // Built during construction, after the base class has set up events and lastError, so a
    // factory that calls back at once or fails still finds them.
    override val ad = created(create(object : InterstitialListener {
        // Only onLoad and onError go through the base class, so that a waiting load() returns true
        // or false; the others just emit.
        override fun onLoad() = onLoaded(Load)
        override fun onError() = onFailed(Error)
        override fun onShow() = emit(Show)
        override fun onImpression() = emit(Impression)
        override fun onClick() = emit(Click)
        override fun onComplete() = emit(Complete)
        override fun onSkip() = emit(Skip)
        override fun onHide() = emit(Hide)
    }))
}
