/*
 * Lets a SuspendableInterstitial also be used as an InterstitialAd by forwarding every property
 * read and call to the single wrapped instance, holding no state of its own. Each property has a
 * custom getter and no backing field, so values such as priceMicroDollars or ilrd are read fresh
 * from the wrapped ad on each access. Any required order of load, show and destroy comes from the
 * wrapped ad, since the wrapper adds no checks.
 */
package mobi.renreria.sdk.publisher

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import mobi.renreria.sdk.internal.adapter.RenreriaAdError
import mobi.renreria.sdk.internal.core.ad.AdHandle
import mobi.renreria.sdk.internal.core.ad.baseinterstitial.InterstitialAd
import mobi.renreria.sdk.internal.core.ad.suspendable.SuspendableInterstitial
import mobi.renreria.sdk.internal.core.ad.suspendable.SuspendableInterstitialEvent

/**
 * A wrapper around an instance of [SuspendableInterstitial].
 *
 * Its methods call the underlying suspendable interstitial ad and return
 * the result of the operation.
 *
 * @param suspendableInterstitial A suspendable interstitial ad.
 */
internal class CacheableInterstitialAd(
    private val suspendableInterstitial: SuspendableInterstitial
): InterstitialAd, SuspendableInterstitial {

    /**
     * The reference is kept after forwarding, so the wrapper still points at the destroyed ad and
     * later calls reach it.
     */
    override fun destroy() {
        suspendableInterstitial.destroy()
    }

    override val adUnitId: String
        get() = suspendableInterstitial.adUnitId

    /**
     * Returns the wrapped ad's own flow, so collectors subscribe to it directly and see the same
     * emissions.
     */
    override val event: SharedFlow<SuspendableInterstitialEvent>
        get() = suspendableInterstitial.event

    override val ilrd: RenreriaImpressionData?
        get() = suspendableInterstitial.ilrd

    override val lastErrorEvent: StateFlow<RenreriaAdError?>
        get() = suspendableInterstitial.lastErrorEvent

    override val network: AdHandle.Network
        get() = suspendableInterstitial.network

    override val priceMicroDollars: Long?
        get() = suspendableInterstitial.priceMicroDollars

    override val isAdLoadOperationAvailable: Boolean
        get() = suspendableInterstitial.isAdLoadOperationAvailable

    /**
     * Suspends as long as the wrapped load does and returns its Boolean unchanged; any exception
     * reaches the caller.
     */
    override suspend fun load(): Boolean {
        return suspendableInterstitial.load()
    }

    override fun show() {
        suspendableInterstitial.show()
    }
}
