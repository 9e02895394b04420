package mobi.renreria.sdk.internal.adapter

import android.app.Activity
import mobi.renreria.sdk.internal.common.Result

/**
 * Makes a network's banner for a waterfall line, or tells why it can't.
 */
interface BannerFactory {
    fun create(
        activity: Activity,
        bannerContainer: BannerContainer,
        refreshSeconds: Int?,
        id: String,
        dynamicIds: Map<String, String>,
        listener: BannerListener,
    ): Result<Banner, String?>
}
