/*
 * Wraps one Vungle placement as a rewarded interstitial, with this object acting as both the load
 * and the play callback. `load` asks the Vungle SDK to fetch the placement, and `show` plays it
 * only when Vungle reports it ready. Vungle callbacks are forwarded to the held listener, and
 * `destroy` clears that listener so later callbacks reach no one.
 */
package mobi.renreria.adapter.vungle.rewardedinterstitial

import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

import mobi.renreria.sdk.internal.adapter.AdLoadOperationAvailability
import mobi.renreria.sdk.internal.adapter.AlwaysReadyToLoadAd
import mobi.renreria.sdk.internal.adapter.RewardedInterstitial
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialListener

class VungleRewardedInterstitial(
    private val placementId: String,
    listener: RewardedInterstitialListener
) :
    RewardedInterstitial,
    LoadAdCallback,
    PlayAdCallback,
    AdLoadOperationAvailability by AlwaysReadyToLoadAd {

    /**
     * This is nullable so `destroy` can detach it, and every forward uses a safe call, so events
     * arriving after `destroy` do nothing.
     */
    private var _listener: RewardedInterstitialListener? = listener

    override fun load() {
        Vungle.loadAd(placementId, this)
    }

    override fun show() {
        // If the placement is not ready, the listener gets `onError` instead, and no play is
        // attempted.
        if (Vungle.canPlayAd(placementId)) {
            Vungle.playAd(placementId, null, this)
        } else {
            _listener?.onError()
        }
    }

    override fun destroy() {
        _listener = null
    }

    override fun onAdLoad(id: String?) = _listener?.onLoad() ?: Unit

    override fun onError(id: String?, exception: VungleException?) {
        _listener?.onError()
    }

    override fun onAdViewed(id: String?) {
        _listener?.onImpression()
    }

    override fun onAdStart(id: String?) {
        _listener?.onShow()
    }

    override fun onAdEnd(id: String?, completed: Boolean, isCTAClicked: Boolean) {
        // Reward eligibility is signalled only for completed playback, and it always comes before
        // `onHide`.
        if (completed) {
            _listener?.onEligibleForReward()
        }
        _listener?.onHide()
    }

    override fun onAdClick(id: String?) {
        _listener?.onClick()
    }

    override fun creativeId(creativeId: String?) {}

    override fun onAdEnd(id: String?) {}

    override fun onAdLeftApplication(id: String?) {}

    override fun onAdRewarded(id: String?) {}
}
