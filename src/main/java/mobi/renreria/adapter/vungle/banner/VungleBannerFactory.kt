/*
 * Creates Vungle banners only after VungleInitializer reports that it is initialized. Otherwise it
 * returns a Failure with a message, and no banner is built. The id becomes the placement id.
 * activity, refreshSeconds and dynamicIds are not used.
 */
package mobi.renreria.adapter.vungle.banner

import android.app.Activity
import mobi.renreria.adapter.vungle.core.VungleInitializer
import mobi.renreria.sdk.internal.adapter.Banner
import mobi.renreria.sdk.internal.adapter.BannerContainer
import mobi.renreria.sdk.internal.adapter.BannerFactory
import mobi.renreria.sdk.internal.adapter.BannerListener
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.common.Result

object VungleBannerFactory : BannerFactory, MetaData by MetaData("6.10.2") {
    override fun create(
        activity: Activity,
        bannerContainer: BannerContainer,
        refreshSeconds: Int?,
        id: String,
        dynamicIds: Map<String, String>,
        listener: BannerListener
    ): Result<Banner, String> = if (VungleInitializer.isInitialized()) {
        Result.Success(VungleBanner(bannerContainer, id, listener))
    } else Result.Failure("Vungle is not yet initialized")
}
