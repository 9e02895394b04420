/*
 * Wraps one Vungle placement as an Interstitial and is its own load and play callback, translating
 * Vungle events into listener calls. load asks Vungle to load the placement, and show plays it
 * only if Vungle can play it. destroy drops the listener, after which every event is ignored.
 */
package mobi.renreria.adapter.vungle.interstitial

import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

import mobi.renreria.sdk.internal.adapter.AdLoadOperationAvailability
import mobi.renreria.sdk.internal.adapter.AlwaysReadyToLoadAd
import mobi.renreria.sdk.internal.adapter.Interstitial
import mobi.renreria.sdk.internal.adapter.InterstitialListener

class VungleInterstitial(
    private val placementId: String,
    listener: InterstitialListener
) : Interstitial, AdLoadOperationAvailability by AlwaysReadyToLoadAd, LoadAdCallback,
    PlayAdCallback {
    private var _listener: InterstitialListener? = listener

    override fun load() {
        Vungle.loadAd(placementId, this)
    }

    override fun show() {
        if (Vungle.canPlayAd(placementId)) {
            Vungle.playAd(placementId, null, this)
        } else {
            // Calling show before the ad is playable reports an error instead of playing.
            _listener?.onError()
        }
    }

    override fun destroy() {
        _listener = null
    }

    override fun creativeId(creativeId: String) {
    }

    override fun onAdLoad(id: String) {
        _listener?.onLoad()
    }

    /**
     * This one handler serves both load and play failures, because the class is passed as both
     * callbacks.
     */
    override fun onError(id: String, exception: VungleException) {
        _listener?.onError()
    }

    override fun onAdRewarded(id: String) {
    }

    override fun onAdLeftApplication(id: String) {
    }

    override fun onAdViewed(id: String) {
        _listener?.onImpression()
    }

    override fun onAdStart(id: String) {
        _listener?.onShow()
    }

    override fun onAdEnd(id: String) {
    }

    /**
     * A completed view calls onComplete and an incomplete one calls onSkip; either way, onHide
     * comes last.
     */
    override fun onAdEnd(id: String, completed: Boolean, isCTAClicked: Boolean) {
        when {
            completed -> _listener?.onComplete()
            else -> _listener?.onSkip()
        }
        _listener?.onHide()
    }

    override fun onAdClick(id: String) {
        _listener?.onClick()
    }
}
