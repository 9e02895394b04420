package mobi.renreria.adapter.inmobi.core

import android.app.Activity
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

/**
 * One InMobi interstitial per placement, for the plain and the rewarded adapters alike. The
 * placement's one listener gets the SDK's callbacks until it is removed; then the placement is
 * free again.
 */
internal object InMobiInterstitialManager {

    private val placements = mutableMapOf<Long, Placement>()

    /**
     * False while another listener holds the placement.
     */
    fun tryAddListener(activity: Activity, adId: Long, listener: InterstitialAdEventListener): Boolean {
        if (placements.containsKey(adId)) return false
        placements[adId] = Placement(activity, adId, listener)
        return true
    }

    fun load(adId: Long) {
        placements[adId]?.ad?.load()
    }

    fun show(adId: Long, listener: InterstitialAdEventListener) {
        placements[adId]?.takeIf { it.listener === listener }?.ad?.show()
    }

    fun removeListener(adId: Long, listener: InterstitialAdEventListener) {
        if (placements[adId]?.listener === listener) placements.remove(adId)
    }

    /**
     * Forwards the SDK's callbacks to the listener while the placement is still its own.
     */
    private class Placement(
        activity: Activity,
        private val adId: Long,
        val listener: InterstitialAdEventListener,
    ) : InterstitialAdEventListener() {

        val ad = InMobiInterstitial(activity, adId, this)

        private val current get() = listener.takeIf { placements[adId] === this }

        override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
            current?.onAdLoadSucceeded(ad, info)
        }

        override fun onAdFetchFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
            current?.onAdFetchFailed(ad, status)
        }

        override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
            current?.onAdLoadFailed(ad, status)
        }

        override fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo) {
            current?.onAdDisplayed(ad, info)
        }

        override fun onAdDisplayFailed(ad: InMobiInterstitial) {
            current?.onAdDisplayFailed(ad)
        }

        override fun onRewardsUnlocked(ad: InMobiInterstitial, params: MutableMap<Any, Any>?) {
            current?.onRewardsUnlocked(ad, params)
        }

        override fun onAdClicked(ad: InMobiInterstitial, params: MutableMap<Any, Any>?) {
            current?.onAdClicked(ad, params)
        }

        override fun onAdDismissed(ad: InMobiInterstitial) {
            current?.onAdDismissed(ad)
        }
    }
}
