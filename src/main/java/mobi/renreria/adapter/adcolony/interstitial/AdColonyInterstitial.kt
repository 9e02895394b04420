/*
 * Bridges AdColony's interstitial callbacks to InterstitialListener. load() requests an ad for the
 * zone with the bid's options, the fill is kept in ad, and show() plays it. Opening, clicking and
 * closing the shown ad then arrive through that same request listener. Loading is never limited,
 * because availability is delegated to AlwaysReadyToLoadAd.
 */
package mobi.renreria.adapter.adcolony.interstitial

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyZone
import mobi.renreria.adapter.adcolony.core.adColonyAdOptions
import mobi.renreria.sdk.internal.adapter.AdLoadOperationAvailability
import mobi.renreria.sdk.internal.adapter.AlwaysReadyToLoadAd
import mobi.renreria.sdk.internal.adapter.Interstitial
import mobi.renreria.sdk.internal.adapter.InterstitialListener

/**
 * An AdColony interstitial of one zone. Opening it counts as show and impression.
 */
internal class AdColonyInterstitial(
    private val zoneId: String,
    listener: InterstitialListener,
    private val bid: String? = null,
) : Interstitial, AdLoadOperationAvailability by AlwaysReadyToLoadAd {

    /**
     * Nullable so that destroy() stops every later callback.
     */
    private var _listener: InterstitialListener? = listener
    private var ad: com.adcolony.sdk.AdColonyInterstitial? = null

    override fun load() {
        AdColony.requestInterstitial(zoneId, object : AdColonyInterstitialListener() {
            override fun onRequestFilled(ad: com.adcolony.sdk.AdColonyInterstitial) {
                // The this@ qualifier is needed because the callback's parameter is also named ad.
                this@AdColonyInterstitial.ad = ad
                _listener?.onLoad()
            }

            override fun onRequestNotFilled(zone: AdColonyZone) {
                _listener?.onError()
            }

            override fun onOpened(ad: com.adcolony.sdk.AdColonyInterstitial) {
                _listener?.onShow()
                _listener?.onImpression()
            }

            override fun onClicked(ad: com.adcolony.sdk.AdColonyInterstitial) {
                _listener?.onClick()
            }

            override fun onClosed(ad: com.adcolony.sdk.AdColonyInterstitial) {
                _listener?.onHide()
            }
        }, adColonyAdOptions(bid))
    }

    /**
     * An ad that has not loaded, or was shown already, reports an error instead.
     */
    override fun show() {
        // Before a fill, ad?.show() is null, and null != true, so onError is reported; a false
        // returned by AdColony reports the same.
        if (ad?.show() != true) _listener?.onError()
    }

    override fun destroy() {
        _listener = null
        // Clearing ad means a later show() finds null and does not call AdColony's show on a
        // destroyed ad.
        ad?.destroy()
        ad = null
    }
}
