/*
 * Adapts an IQzone interstitial ad to the SDK's RewardedInterstitial contract, serving as both the
 * ad object and its own IQzone event listener. The caller calls load, calls show after onLoad, and
 * finally calls destroy. Every IQzone callback is forwarded to the listener through
 * IQzoneInitializer.toMainThread. Video start and completion events become rewarded-video
 * callbacks. The nullable ad field is the shared state, and clearing it silences most later
 * callbacks.
 */
package mobi.renreria.adapter.iqzone.rewardedinterstitial

import android.app.Activity
import com.iqzone.android.AdEventsListener
import com.iqzone.android.IQzoneInterstitialAd
import mobi.renreria.adapter.iqzone.core.IQzoneInitializer
import mobi.renreria.adapter.iqzone.core.tryLock
import mobi.renreria.adapter.iqzone.core.tryRelease
import mobi.renreria.sdk.internal.adapter.RewardedInterstitial
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialListener

internal class IQzoneRewardedInterstitial(
    private val activity: Activity,
    private val adUnitId: String,
    private val listener: RewardedInterstitialListener,
) : RewardedInterstitial, AdEventsListener {

    private var ad: IQzoneInterstitialAd? = null
    // Only one full page request per ad unit may be active at a time
    override var isAdLoadOperationAvailable: Boolean = tryLock(adUnitId, this)
        private set
    override fun load() {
        // GDPR values come from IQzoneInitializer at each load. The activity fills two argument
        // positions.
        ad = IQzoneInterstitialAd(
            activity,
            adUnitId,
            this,
            activity,
            mapOf(),
            IQzoneInitializer.gdpr,
            IQzoneInitializer.gdprConsent,
            false
        )
    }

    override fun show() {
        // Without a loaded ad, show neither presents anything nor notifies the listener.
        if (ad != null) {
            if (ad!!.isAdLoaded) {
                ad!!.presentIfLoaded()
                listener.onShow()
            }
        }
    }

    /**
     * Detaches and drops the ad, then blocks further loads before releasing the ad-unit lock taken
     * at construction.
     */
    override fun destroy() {
        ad?.onDetached()
        ad = null
        isAdLoadOperationAvailable = false
        tryRelease(adUnitId, this)
    }

    override fun adLoaded() {
        IQzoneInitializer.toMainThread {
            listener.onLoad()
        }
    }

    override fun adImpression() {
        IQzoneInitializer.toMainThread {
            listener.onImpression()
        }
    }

    override fun adFailedToLoad() {
        // After a failure clears ad, video, click and dismiss callbacks are ignored, though load
        // and impression callbacks still pass through.
        IQzoneInitializer.toMainThread {
            if (ad != null) {
                listener.onError()
                ad!!.onDetached()
                ad = null
            }
        }
    }

    override fun videoStarted() {
        IQzoneInitializer.toMainThread {
            if (ad != null) {
                listener.onRewardedVideoStarted()
            }
        }
    }

    override fun videoCompleted(skipped: Boolean) {
        // Completion is reported either way. With skipped=true the listener gets only
        // onRewardedVideoCompleted; with false it also gets onEligibleForReward.
        IQzoneInitializer.toMainThread {
            if (ad != null) {
                listener.onRewardedVideoCompleted()
                // A skipped video earns no reward
                if (!skipped) listener.onEligibleForReward()
            }
        }
    }

    override fun adClicked() {
        IQzoneInitializer.toMainThread {
            if (ad != null) {
                listener.onClick()
            }
        }
    }

    override fun adDismissed() {
        IQzoneInitializer.toMainThread {
            if (ad != null) {
                listener.onHide()
            }
        }
    }
}
