/*
 * Creates Yandex banners for the SDK. Every call succeeds with a new `YandexBanner` for the given
 * block id, container and listener.
 */
package mobi.renreria.adapter.yandex.banner

import android.app.Activity

import mobi.renreria.sdk.internal.adapter.Banner
import mobi.renreria.sdk.internal.adapter.BannerContainer
import mobi.renreria.sdk.internal.adapter.BannerFactory
import mobi.renreria.sdk.internal.adapter.BannerListener
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.common.Result

object YandexBannerFactory : BannerFactory, MetaData by MetaData("4.3.0") {
    override fun create(
        activity: Activity,
        bannerContainer: BannerContainer,
        refreshSeconds: Int?,
        id: String,
        dynamicIds: Map<String, String>,
        listener: BannerListener
    ): Result<Banner, String> {
        // `refreshSeconds` and `dynamicIds` are not passed on, and unlike the Vungle factory, no
        // initialization check is made.
        return Result.Success(YandexBanner(activity, bannerContainer, id, listener))
    }
}
