/*
 * Forwards bid banner creation to VungleBannerFactory, with adId as the placement id and an empty
 * map, so it has the same initialization check and failure. bidId, adm and params are not passed
 * on, so the banner loads like a plain placement.
 */
package mobi.renreria.adapter.vungle.banner

import android.app.Activity
import mobi.renreria.sdk.internal.adapter.Banner
import mobi.renreria.sdk.internal.adapter.BannerContainer
import mobi.renreria.sdk.internal.adapter.BannerListener
import mobi.renreria.sdk.internal.adapter.BidBannerFactory
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.common.Result

object VungleBidBannerFactory : BidBannerFactory, MetaData by MetaData("6.10.2") {
    override fun create(
        activity: Activity,
        bannerContainer: BannerContainer,
        refreshSeconds: Int?,
        adId: String,
        bidId: String,
        adm: String,
        params: Map<String, String>?,
        listener: BannerListener
    ): Result<Banner, String> =
        VungleBannerFactory.create(activity, bannerContainer, refreshSeconds, adId, mapOf(), listener)
}
