package mobi.renreria.sdk.internal.core.ad.baseinterstitial

import kotlinx.coroutines.flow.Flow
import mobi.renreria.sdk.internal.adapter.AdLoadOperationAvailability
import mobi.renreria.sdk.internal.common.Destroyable
import mobi.renreria.sdk.internal.core.ad.AdHandle
import mobi.renreria.sdk.publisher.RenreriaImpressionData

/**
 * A full-screen ad as [CachedAdQueue] holds it: load() suspends until it has loaded (true) or
 * failed (false).
 */
interface InterstitialAd : AdHandle, AdLoadOperationAvailability, Destroyable {
    suspend fun load(): Boolean
    fun show()

    /**
     * Emits the ad's impression data once it records an impression.
     */
    val impressionDataFlow: Flow<RenreriaImpressionData?>
}
