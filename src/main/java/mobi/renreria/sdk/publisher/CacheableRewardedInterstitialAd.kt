/*
 * Lets a SuspendableRewardedInterstitial also be used as an InterstitialAd by forwarding every
 * property read and call to the single wrapped instance, with no state of its own. Each getter has
 * no backing field, so values such as priceMicroDollars, ilrd or isAdLoadOperationAvailable
 * reflect the wrapped ad at the moment of each access. The only difference from the plain
 * interstitial wrapper is the rewarded event type; call order rules come entirely from the wrapped
 * ad.
 */
package mobi.renreria.sdk.publisher

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import mobi.renreria.sdk.internal.adapter.RenreriaAdError
import mobi.renreria.sdk.internal.core.ad.AdHandle
import mobi.renreria.sdk.internal.core.ad.baseinterstitial.InterstitialAd
import mobi.renreria.sdk.internal.core.ad.suspendable.SuspendableRewardedInterstitial
import mobi.renreria.sdk.internal.core.ad.suspendable.SuspendableRewardedInterstitialEvent

/**
 * A wrapper around an instance of [SuspendableRewardedInterstitial].
 *
 * Its methods call the underlying suspendable rewarded interstitial ad and return
 * the result of the operation.
 *
 * @param suspendableRewardedInterstitial A suspendable rewarded interstitial ad.
 */
internal class CacheableRewardedInterstitialAd(
    private val suspendableRewardedInterstitial: SuspendableRewardedInterstitial
): InterstitialAd, SuspendableRewardedInterstitial {

    /**
     * The wrapped reference stays in place after this call, so the wrapper keeps forwarding to the
     * destroyed ad.
     */
    override fun destroy() {
        suspendableRewardedInterstitial.destroy()
    }

    override val adUnitId: String
        get() = suspendableRewardedInterstitial.adUnitId

    /**
     * Exposes the wrapped ad's flow typed with rewarded events, so subscribers observe its
     * emissions directly.
     */
    override val event: SharedFlow<SuspendableRewardedInterstitialEvent>
        get() = suspendableRewardedInterstitial.event

    override val ilrd: RenreriaImpressionData?
        get() = suspendableRewardedInterstitial.ilrd

    override val lastErrorEvent: StateFlow<RenreriaAdError?>
        get() = suspendableRewardedInterstitial.lastErrorEvent

    override val network: AdHandle.Network
        get() = suspendableRewardedInterstitial.network

    override val priceMicroDollars: Long?
        get() = suspendableRewardedInterstitial.priceMicroDollars

    override val isAdLoadOperationAvailable: Boolean
        get() = suspendableRewardedInterstitial.isAdLoadOperationAvailable

    /**
     * Returns the wrapped result unchanged after suspending for the whole load; exceptions are not
     * caught here.
     */
    override suspend fun load(): Boolean {
        return suspendableRewardedInterstitial.load()
    }

    override fun show() {
        suspendableRewardedInterstitial.show()
    }
}
