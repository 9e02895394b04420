/*
 * Wraps a Yandex 320x50 banner view and relays its events to a `BannerListener`, placing the view
 * in the container. The view is built and wired to this object in `init`, and `load` sends an
 * empty request. A successful load adds the view and reports load, show and impression in one
 * step, while `destroy` unwires, destroys and removes it.
 */
package mobi.renreria.adapter.yandex.banner

import android.app.Activity

import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError

import mobi.renreria.sdk.internal.adapter.Banner
import mobi.renreria.sdk.internal.adapter.BannerContainer
import mobi.renreria.sdk.internal.adapter.BannerListener

class YandexBanner(
    activity: Activity,
    private val container: BannerContainer,
    blockId: String,
    private val listener: BannerListener
) : Banner, BannerAdEventListener {

    private val ad: BannerAdView

    init {
        ad = BannerAdView(activity).apply {
            setBlockId(blockId)
            setAdSize(AdSize.BANNER_320x50)
            setBannerAdEventListener(this@YandexBanner)
        }
    }

    override fun load() {
        ad.loadAd(AdRequest.Builder().build())
    }

    override fun destroy() {
        ad.setBannerAdEventListener(null)
        ad.destroy()
        container.onRemove(ad)
    }

    /**
     * Impression is reported right after the view is added to the container, within the same
     * callback, not on any separate visibility signal.
     */
    override fun onAdLoaded() {
        listener.onLoad()
        container.onAdd(ad)
        listener.onShow()
        listener.onImpression()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        listener.onError()
    }

    /**
     * Leaving the application is the only event treated as a click.
     */
    override fun onLeftApplication() {
        listener.onClick()
    }

    override fun onReturnedToApplication() = Unit
}
