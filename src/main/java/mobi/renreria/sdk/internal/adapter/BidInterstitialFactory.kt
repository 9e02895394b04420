package mobi.renreria.sdk.internal.adapter

import android.app.Activity
import mobi.renreria.sdk.internal.common.Result

/**
 * Makes a network's interstitial for a won bid: its ad id, bid id and markup (adm).
 */
interface BidInterstitialFactory {
    fun create(
        activity: Activity,
        adId: String,
        bidId: String,
        adm: String,
        params: Map<String, String>,
        listener: InterstitialListener,
    ): Result<Interstitial, String?>
}
