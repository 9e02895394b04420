/*
 * Builds AdColony banners for bidding placements: create always returns Success with an
 * AdColonyBanner whose zone id is adId and whose bid is the adm markup, next to the container and
 * listener.
 */
package mobi.renreria.adapter.adcolony.banner

import android.app.Activity
import mobi.renreria.sdk.internal.adapter.Banner
import mobi.renreria.sdk.internal.adapter.BannerContainer
import mobi.renreria.sdk.internal.adapter.BannerListener
import mobi.renreria.sdk.internal.adapter.BidBannerFactory
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.common.Result

internal object AdColonyBidBannerFactory : BidBannerFactory, MetaData by MetaData("4.6.3") {
    override fun create(
        activity: Activity,
        bannerContainer: BannerContainer,
        refreshSeconds: Int?,
        adId: String,
        bidId: String,
        adm: String,
        params: Map<String, String>,
        listener: BannerListener,
    ): Result<Banner, String> {
        // The adm string, not bidId, becomes the banner's bid; bidId, params and refreshSeconds
        // are not passed to the constructor.
        return Result.Success(
            value = AdColonyBanner(
                bannerContainer = bannerContainer,
                zoneId = adId,
                listener = listener,
                bid = adm,
            )
        )
    }
}
