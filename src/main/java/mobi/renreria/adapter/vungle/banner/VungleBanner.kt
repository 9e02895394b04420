/*
 * Wraps a Vungle banner placement. Loading reuses an ad that is already playable or asks Vungle to
 * fetch one, then gets the banner view, reports onLoad and hands the view to the container.
 * Rendering waits for a layout pass in which the view is actually shown. The banner field is
 * shared by setAndShowVungleBanner, the layout listener and destroy. Destroy nulls the listener
 * first, so late callbacks are dropped.
 */
package mobi.renreria.adapter.vungle.banner

import android.util.Log
import android.view.ViewTreeObserver
import com.vungle.warren.AdConfig
import com.vungle.warren.BannerAdConfig
import com.vungle.warren.Banners
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.error.VungleException
import mobi.renreria.adapter.vungle.core.VungleInitializer
import mobi.renreria.sdk.internal.adapter.Banner
import mobi.renreria.sdk.internal.adapter.BannerContainer
import mobi.renreria.sdk.internal.adapter.BannerListener

internal class VungleBanner(
    private val container: BannerContainer,
    private val placementId: String,
    listener: BannerListener
) : Banner, PlayAdCallback {
    private val TAG = this::class.java.simpleName
    /**
     * Nullable so destroy can detach it; every callback reads it with a safe call.
     */
    private var _listener: BannerListener? = listener
    private var banner: com.vungle.warren.VungleBanner? = null
    /**
     * One fixed BANNER size is used for canPlayAd, loadBanner and getBanner, so all three ask
     * about the same ad.
     */
    private val bannerAdConfig = BannerAdConfig(AdConfig.AdSize.BANNER)

    override fun load() {
        val canPlay = Banners.canPlayAd(placementId, bannerAdConfig.adSize)
        if (VungleInitializer.ENABLE_LOGS) Log.i(TAG, "${::load.name}, canPlay $canPlay, $this")
        // If an ad is already playable, no network load is started.
        if (canPlay) setAndShowVungleBanner(placementId)
        else loadVungleBanner()
    }

    private fun loadVungleBanner() {
        Banners.loadBanner(placementId, bannerAdConfig, object : LoadAdCallback {
            override fun onAdLoad(id: String) {
                if (VungleInitializer.ENABLE_LOGS) Log.i(
                    TAG,
                    "${::onAdLoad.name}, onAdLoad() canPlay ${
                        Banners.canPlayAd(
                            placementId, bannerAdConfig.adSize
                        )
                    }, ${this@VungleBanner}"
                )
                // The banner was destroyed while loading, so no view is created for the loaded ad.
                if (_listener == null) return
                // Playability is checked again after a successful load; if it still can't play, an
                // error is reported instead of onLoad.
                if (Banners.canPlayAd(placementId, bannerAdConfig.adSize)) setAndShowVungleBanner(id)
                else _listener?.onError()
            }

            override fun onError(id: String?, exception: VungleException?) {
                if (VungleInitializer.ENABLE_LOGS) Log.i(
                    TAG,
                    "${::onError.name} playable callback, $exception, $this"
                )
                _listener?.onError()
            }
        })
    }

    private fun setAndShowVungleBanner(placementId: String) {
        // Passing this as the PlayAdCallback routes play events to the override methods below.
        val banner = Banners.getBanner(placementId, bannerAdConfig, this)
        if (banner != null) {
            banner.disableLifeCycleManagement(true)
            banner.viewTreeObserver.addOnGlobalLayoutListener(vungleBannerGlobalLayoutListener)
            // Listeners hear onLoad before the container receives the view.
            _listener?.onLoad()
            container.onAdd(banner)
        } else {
            _listener?.onError()
        }
        // Stored even when null, after onError was sent.
        this.banner = banner
        if (VungleInitializer.ENABLE_LOGS) Log.i(
            TAG,
            "${::setAndShowVungleBanner.name} notifyAdLoadSuccess(), banner object is ${this.banner}"
        )
    }

    /**
     * A single instance is kept so the same object can later be removed in onGlobalLayout and in
     * destroy.
     */
    private val vungleBannerGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The field is assigned only after the listener is added, so a layout pass before that
            // returns early and waits for the next one.
            val banner = banner ?: return
            if (!banner.isShown) return
            // The listener is removed before rendering, so renderAd runs at most once per banner.
            banner.viewTreeObserver.removeOnGlobalLayoutListener(this)
            banner.renderAd()
        }
    }

    override fun destroy() {
        if (VungleInitializer.ENABLE_LOGS) Log.i(
            TAG,
            "${::destroy.name}, vungleBanner $banner, $this"
        )
        _listener = null
        // Nothing happens here if no banner was obtained; only the listener is cleared.
        banner?.run {
            viewTreeObserver.removeOnGlobalLayoutListener(vungleBannerGlobalLayoutListener)
            destroyAd()
            container.onRemove(this)
            banner = null
        }
    }

    /**
     * Creative, end, left-application and reward events are not forwarded.
     */
    override fun creativeId(creativeId: String?) {}
    override fun onAdEnd(id: String?) {}
    override fun onAdEnd(id: String?, completed: Boolean, isCTAClicked: Boolean) {}
    override fun onAdLeftApplication(id: String?) {}
    override fun onAdRewarded(id: String?) {}

    /**
     * Play errors are only logged and are never passed to the listener.
     */
    override fun onError(id: String?, exception: VungleException?) {
        if (VungleInitializer.ENABLE_LOGS) Log.i(
            TAG,
            "${::onError.name} playable callback, $exception, $this"
        )
    }

    /**
     * Viewed maps to an impression, while onAdStart maps to a show.
     */
    override fun onAdViewed(id: String?) {
        _listener?.onImpression()
    }

    override fun onAdStart(id: String?) {
        if (VungleInitializer.ENABLE_LOGS) Log.i(
            TAG,
            "${::onAdStart.name}, $this"
        )
        _listener?.onShow()
    }

    override fun onAdClick(id: String?) {
        if (VungleInitializer.ENABLE_LOGS) Log.i(
            TAG,
            "${::onAdClick.name}, $this"
        )
        _listener?.onClick()
    }
}
