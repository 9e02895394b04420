/*
 * Adapts AdColony's view-request callbacks to BannerListener. load() sends one banner-sized
 * request carrying the bid's options, and the anonymous listener turns fill, no fill and click
 * into the matching calls. adView keeps the one filled view so that destroy() can release it and
 * take it off the container.
 */
package mobi.renreria.adapter.adcolony.banner

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdSize
import com.adcolony.sdk.AdColonyAdView
import com.adcolony.sdk.AdColonyAdViewListener
import com.adcolony.sdk.AdColonyZone
import mobi.renreria.adapter.adcolony.core.adColonyAdOptions
import mobi.renreria.sdk.internal.adapter.Banner
import mobi.renreria.sdk.internal.adapter.BannerContainer
import mobi.renreria.sdk.internal.adapter.BannerListener

/**
 * An AdColony banner of one zone. The filled view goes into the container, and is reported as
 * load, show and impression together.
 */
internal class AdColonyBanner(
    private val bannerContainer: BannerContainer,
    private val zoneId: String,
    listener: BannerListener,
    private val bid: String? = null,
) : Banner {

    /**
     * Nullable so that destroy() stops every later callback.
     */
    private var _listener: BannerListener? = listener
    private var adView: AdColonyAdView? = null

    override fun load() {
        AdColony.requestAdView(zoneId, object : AdColonyAdViewListener() {
            override fun onRequestFilled(ad: AdColonyAdView) {
                // A fill that arrives after destroy() finds no listener, so its view is destroyed
                // at once and never reaches the container.
                val listener = _listener ?: return ad.destroy()
                adView = ad
                listener.onLoad()
                // onLoad is called before the view is added; show and impression follow only once
                // the view is in the container.
                bannerContainer.onAdd(ad)
                listener.onShow()
                listener.onImpression()
            }

            override fun onRequestNotFilled(zone: AdColonyZone) {
                _listener?.onError()
            }

            override fun onClicked(ad: AdColonyAdView) {
                _listener?.onClick()
            }
        }, AdColonyAdSize.BANNER, adColonyAdOptions(bid))
    }

    override fun destroy() {
        _listener = null
        adView?.let {
            it.destroy()
            bannerContainer.onRemove(it)
        }
        adView = null
    }
}
