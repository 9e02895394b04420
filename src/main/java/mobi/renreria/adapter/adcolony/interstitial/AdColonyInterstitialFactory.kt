/*
 * Builds AdColony interstitials for non-bid placements: create always returns Success with an
 * AdColonyInterstitial that uses the given id as its zone id.
 */
package mobi.renreria.adapter.adcolony.interstitial

import android.app.Activity
import mobi.renreria.sdk.internal.adapter.Interstitial
import mobi.renreria.sdk.internal.adapter.InterstitialFactory
import mobi.renreria.sdk.internal.adapter.InterstitialListener
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.common.Result

internal object AdColonyInterstitialFactory : InterstitialFactory,
    MetaData by MetaData("4.6.3") {
    override fun create(
        activity: Activity,
        id: String,
        dynamicIds: Map<String, String>,
        listener: InterstitialListener,
    ): Result<Interstitial, String> {
        // Without a bid argument, the interstitial is constructed with its bid parameter's
        // default.
        return Result.Success(
            value = AdColonyInterstitial(
                zoneId = id,
                listener = listener,
            )
        )
    }
}
