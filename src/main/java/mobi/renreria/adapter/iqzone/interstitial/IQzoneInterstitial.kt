/*
 * Adapts an IQzone interstitial ad to the SDK's Interstitial contract, serving as both the ad
 * object and its own event listener. The caller loads, shows after onLoad, then destroys. IQzone
 * callbacks reach the InterstitialListener through IQzoneInitializer.toMainThread. Once the
 * nullable ad field is cleared, click and dismiss callbacks are dropped.
 */
package mobi.renreria.adapter.iqzone.interstitial

import android.app.Activity
import com.iqzone.android.AdEventsListener
import com.iqzone.android.IQzoneInterstitialAd
import mobi.renreria.adapter.iqzone.core.IQzoneInitializer
import mobi.renreria.adapter.iqzone.core.tryLock
import mobi.renreria.adapter.iqzone.core.tryRelease
import mobi.renreria.sdk.internal.adapter.Interstitial
import mobi.renreria.sdk.internal.adapter.InterstitialListener

internal class IQzoneInterstitial(
    private val activity: Activity,
    private val adUnitId: String,
    private val listener: InterstitialListener,
) : Interstitial, AdEventsListener {

    private var ad: IQzoneInterstitialAd? = null
    // Only one full page request per ad unit may be active at a time
    override var isAdLoadOperationAvailable: Boolean = tryLock(adUnitId, this)
        private set
    override fun load() {
        // GDPR values are read from IQzoneInitializer on each load. The activity is passed in two
        // argument positions.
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
        // If there is no ad, or it has not finished loading, show does nothing and the listener
        // gets no callback.
        if (ad != null) {
            if (ad!!.isAdLoaded) {
                ad!!.presentIfLoaded()
                listener.onShow()
            }
        }
    }

    /**
     * The ad-unit lock is released only here, after loading is marked unavailable, so the instance
     * cannot be reused after destroy.
     */
    override fun destroy() {
        ad?.onDetached()
        ad = null
        isAdLoadOperationAvailable = false
        tryRelease(adUnitId, this)
    }

    override fun videoStarted() {
    }

    override fun videoCompleted(skipped: Boolean) {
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

    /**
     * Clearing ad here turns later click and dismiss callbacks into no-ops, while load and
     * impression callbacks are not gated on ad.
     */
    override fun adFailedToLoad() {
        IQzoneInitializer.toMainThread {
            if (ad != null) {
                listener.onError()
                ad!!.onDetached()
                ad = null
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
