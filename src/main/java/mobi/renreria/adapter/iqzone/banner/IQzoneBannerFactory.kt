/*
 * Builds IQzone banners for the SDK and always returns Success; MetaData is delegated to an
 * instance built from a fixed version string.
 */
package mobi.renreria.adapter.iqzone.banner

import android.app.Activity
import mobi.renreria.sdk.internal.adapter.Banner
import mobi.renreria.sdk.internal.adapter.BannerContainer
import mobi.renreria.sdk.internal.adapter.BannerFactory
import mobi.renreria.sdk.internal.adapter.BannerListener
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.common.Result

object IQzoneBannerFactory : BannerFactory, MetaData by MetaData("2.3.2209") {
    /**
     * refreshSeconds and dynamicIds are not used, so only the activity, container, id and listener
     * reach IQzoneBanner.
     */
    override fun create(
        activity: Activity,
        bannerContainer: BannerContainer,
        refreshSeconds: Int?,
        id: String,
        dynamicIds: Map<String, String>,
        listener: BannerListener
    ): Result<Banner, String> = Result.Success(IQzoneBanner(activity, bannerContainer, id, listener))
}
