/*
 * Builds AdColony banners for ordinary, non-bid placements: create always returns Success wrapping
 * an AdColonyBanner that gets the container, the listener and the given id as its zone id.
 */
package mobi.renreria.adapter.adcolony.banner

import android.app.Activity
import mobi.renreria.sdk.internal.adapter.Banner
import mobi.renreria.sdk.internal.adapter.BannerContainer
import mobi.renreria.sdk.internal.adapter.BannerFactory
import mobi.renreria.sdk.internal.adapter.BannerListener
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.common.Result

internal object AdColonyBannerFactory : BannerFactory, MetaData by MetaData("4.6.3") {
    override fun create(
        activity: Activity,
        bannerContainer: BannerContainer,
        refreshSeconds: Int?,
        id: String,
        dynamicIds: Map<String, String>,
        listener: BannerListener,
    ): Result<Banner, String> {
        // No Failure is produced here, so the caller receives a banner even for a zone id the SDK
        // may later reject.
        return Result.Success(
            value = AdColonyBanner(
                bannerContainer = bannerContainer,
                zoneId = id,
                listener = listener,
            )
        )
    }
}
