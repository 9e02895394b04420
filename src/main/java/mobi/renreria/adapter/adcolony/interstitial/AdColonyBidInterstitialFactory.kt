/*
 * Builds bid-based AdColony interstitials: create always returns Success with an
 * AdColonyInterstitial using adId as its zone id, adm as its bid, and the given listener.
 */
package mobi.renreria.adapter.adcolony.interstitial

import android.app.Activity
import mobi.renreria.sdk.internal.adapter.BidInterstitialFactory
import mobi.renreria.sdk.internal.adapter.Interstitial
import mobi.renreria.sdk.internal.adapter.InterstitialListener
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.common.Result

internal object AdColonyBidInterstitialFactory : BidInterstitialFactory,
    MetaData by MetaData("4.6.3") {
    override fun create(
        activity: Activity,
        adId: String,
        bidId: String,
        adm: String,
        params: Map<String, String>,
        listener: InterstitialListener
    ): Result<Interstitial, String> {
        // The activity, bidId and params are accepted by the signature but are not passed to the
        // interstitial's constructor.
        return Result.Success(
            value = AdColonyInterstitial(
                zoneId = adId,
                listener = listener,
                bid = adm,
            )
        )
    }
}
