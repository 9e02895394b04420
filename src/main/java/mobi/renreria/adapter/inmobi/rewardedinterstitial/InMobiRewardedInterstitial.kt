/*
 * Adapts one InMobi interstitial placement to the SDK's RewardedInterstitial contract. load, show
 * and destroy are forwarded to the shared InMobiInterstitialManager, keyed by the numeric
 * placement id. InMobi's interstitial events arrive through InterstitialAdEventListener and are
 * passed on to the RewardedInterstitialListener, with a reward unlock reported as eligibility. The
 * object registers with the manager at construction, and that result sets
 * isAdLoadOperationAvailable until destroy clears it.
 */
package mobi.renreria.adapter.inmobi.rewardedinterstitial

import android.app.Activity
import android.util.Log
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import mobi.renreria.adapter.inmobi.core.InMobiInitializer
import mobi.renreria.adapter.inmobi.core.InMobiInterstitialManager
import mobi.renreria.sdk.internal.adapter.RewardedInterstitial
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialListener

class InMobiRewardedInterstitial(
    activity: Activity,
    private val adId: Long,
    private val listener: RewardedInterstitialListener
) : InterstitialAdEventListener(), RewardedInterstitial {

    private val TAG = InMobiRewardedInterstitial::class.simpleName

    /**
     * Holds the registration result from init and becomes false after destroy; only this class can
     * write it.
     */
    override var isAdLoadOperationAvailable: Boolean
        private set

    init {
        isAdLoadOperationAvailable = InMobiInterstitialManager.tryAddListener(activity, adId, this)
    }

    override fun load() {
        // enclosingMethod on the class of an anonymous object made here names the current method,
        // so each log line reports where it came from.
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        InMobiInterstitialManager.load(adId)
    }

    override fun show() {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        InMobiInterstitialManager.show(adId, this)
    }

    override fun destroy() {
        // The log is skipped when registration failed or destroy already ran, but unregistering
        // and clearing the flag happen every time.
        if (InMobiInitializer.ENABLE_LOGS && isAdLoadOperationAvailable) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        InMobiInterstitialManager.removeListener(adId, this)
        isAdLoadOperationAvailable = false
    }

    override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        listener.onLoad()
    }

    override fun onAdFetchFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        listener.onError()
    }

    override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
        // Fetch and load failures both end in onError; only this one logs the status message.
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name} ${status.message}")
        listener.onError()
    }

    override fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo) {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        // A display is reported as a show and then an impression.
        listener.onShow()
        listener.onImpression()
    }

    override fun onAdDisplayFailed(ad: InMobiInterstitial) {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        listener.onError()
    }

    override fun onRewardsUnlocked(ad: InMobiInterstitial, params: MutableMap<Any, Any>?) {
        // The base implementation runs first, then reward eligibility is reported; unlike the
        // other callbacks, this one writes no log.
        super.onRewardsUnlocked(ad, params)
        listener.onEligibleForReward()
    }

    override fun onAdClicked(ad: InMobiInterstitial, params: MutableMap<Any, Any>?) {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        listener.onClick()
    }

    override fun onAdDismissed(ad: InMobiInterstitial) {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        listener.onHide()
    }

}
