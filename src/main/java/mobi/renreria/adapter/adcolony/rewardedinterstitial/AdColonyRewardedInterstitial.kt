/*
 * Adapts an AdColony interstitial that carries rewards to RewardedInterstitialListener. load()
 * requests the zone's ad with the bid's options and keeps the fill, and the request listener
 * reports opening, clicks and closing. The object also implements AdColonyRewardListener itself,
 * but it hears rewards only after show() has installed it as AdColony's reward listener. Loading
 * is never limited, since availability comes from AlwaysReadyToLoadAd.
 */
package mobi.renreria.adapter.adcolony.rewardedinterstitial

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyReward
import com.adcolony.sdk.AdColonyRewardListener
import com.adcolony.sdk.AdColonyZone
import mobi.renreria.adapter.adcolony.core.adColonyAdOptions
import mobi.renreria.sdk.internal.adapter.AdLoadOperationAvailability
import mobi.renreria.sdk.internal.adapter.AlwaysReadyToLoadAd
import mobi.renreria.sdk.internal.adapter.RewardedInterstitial
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialListener

/**
 * An AdColony rewarded interstitial of one zone. Opening it starts the video; AdColony's reward
 * for this zone completes it, and a successful one earns the reward.
 */
internal class AdColonyRewardedInterstitial(
    private val zoneId: String,
    listener: RewardedInterstitialListener,
    private val bid: String? = null,
) : RewardedInterstitial, AdLoadOperationAvailability by AlwaysReadyToLoadAd, AdColonyRewardListener {

    /**
     * Nullable so that destroy() stops every later callback.
     */
    private var _listener: RewardedInterstitialListener? = listener
    private var ad: AdColonyInterstitial? = null

    override fun load() {
        AdColony.requestInterstitial(zoneId, object : AdColonyInterstitialListener() {
            override fun onRequestFilled(ad: AdColonyInterstitial) {
                // The qualifier is needed because the parameter shadows the ad field.
                this@AdColonyRewardedInterstitial.ad = ad
                _listener?.onLoad()
            }

            override fun onRequestNotFilled(zone: AdColonyZone) {
                _listener?.onError()
            }

            override fun onOpened(ad: AdColonyInterstitial) {
                _listener?.onShow()
                _listener?.onImpression()
                // Video start is reported last of the three opening callbacks, after show and
                // impression.
                _listener?.onRewardedVideoStarted()
            }

            override fun onClicked(ad: AdColonyInterstitial) {
                _listener?.onClick()
            }

            override fun onClosed(ad: AdColonyInterstitial) {
                _listener?.onHide()
            }
        }, adColonyAdOptions(bid))
    }

    /**
     * AdColony has one reward listener for all zones: the ad being shown takes it.
     */
    override fun show() {
        AdColony.setRewardListener(this)
        if (ad?.show() != true) _listener?.onError()
    }

    override fun onReward(reward: AdColonyReward) {
        // Rewards for other zones are dropped: an ad of zone2 that receives a reward with zoneID
        // zone1 reports nothing.
        if (reward.zoneID != zoneId) return
        _listener?.onRewardedVideoCompleted()
        // Completion is reported for any reward of this zone, so a reward with success false gives
        // completion without eligibility.
        if (reward.success) _listener?.onEligibleForReward()
    }

    override fun destroy() {
        _listener = null
        ad?.destroy()
        ad = null
    }
}
