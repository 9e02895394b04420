/*
 * Delegates bid interstitial creation to VungleInterstitialFactory. It passes adId as the
 * placement and an empty dynamic-id map, and ignores bidId, adm and params, so the result follows
 * the same initialized check.
 */
package mobi.renreria.adapter.vungle.interstitial

import android.app.Activity

import kotlin.collections.emptyMap

import mobi.renreria.sdk.internal.adapter.BidInterstitialFactory
import mobi.renreria.sdk.internal.adapter.InterstitialListener
import mobi.renreria.sdk.internal.adapter.MetaData

internal object VungleBidInterstitialFactory :
    BidInterstitialFactory, MetaData by MetaData("6.10.2") {
    override fun create(
        activity: Activity,
        adId: String,
        bidId: String,
        adm: String,
        params: Map<String, String>,
        listener: InterstitialListener
    ) = VungleInterstitialFactory.create(activity, adId, emptyMap(), listener)
}
