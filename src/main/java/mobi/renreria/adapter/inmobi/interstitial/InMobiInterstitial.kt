/*
 * Adapts one InMobi interstitial placement to the SDK's Interstitial contract. load, show and
 * destroy are forwarded to the shared InMobiInterstitialManager, keyed by the numeric placement
 * id. As an InterstitialAdEventListener, the class also receives InMobi's ad events and turns each
 * into a call on the SDK's InterstitialListener. The instance registers itself with the manager
 * while it is being built, and that registration result sets isAdLoadOperationAvailable until
 * destroy unregisters it.
 */
package mobi.renreria.adapter.inmobi.interstitial

import android.app.Activity
import android.util.Log
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.listeners.InterstitialAdEventListener
import mobi.renreria.adapter.inmobi.core.InMobiInitializer
import mobi.renreria.adapter.inmobi.core.InMobiInterstitialManager
import mobi.renreria.sdk.internal.adapter.Interstitial
import mobi.renreria.sdk.internal.adapter.InterstitialListener

class InMobiInterstitial(
    activity: Activity,
    private val adId: Long,
    private val listener: InterstitialListener
) : InterstitialAdEventListener(), Interstitial {

    private val TAG = InMobiInterstitial::class.simpleName

    /**
     * Set from the Boolean that tryAddListener returns in init and forced to false by destroy;
     * outside code can read it but not change it.
     */
    override var isAdLoadOperationAvailable: Boolean
        private set

    init {
        isAdLoadOperationAvailable = InMobiInterstitialManager.tryAddListener(activity, adId, this)
    }

    override fun load() {
        // The anonymous object's class records the method it was created in, so enclosingMethod
        // gives this method's name without hard-coding it; every log line in this class uses the
        // same trick.
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        InMobiInterstitialManager.load(adId)
    }

    override fun show() {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        InMobiInterstitialManager.show(adId, this)
    }

    override fun destroy() {
        // Logging is skipped once the flag is false, so a second destroy, or one after a failed
        // registration, writes nothing, yet removeListener and the reset still run.
        if (InMobiInitializer.ENABLE_LOGS && isAdLoadOperationAvailable) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        InMobiInterstitialManager.removeListener(adId, this)
        isAdLoadOperationAvailable = false
    }

    override fun onAdLoadSucceeded(ad: com.inmobi.ads.InMobiInterstitial, info: AdMetaInfo) {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        listener.onLoad()
    }

    override fun onAdFetchFailed(ad: com.inmobi.ads.InMobiInterstitial, status: InMobiAdRequestStatus) {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        listener.onError()
    }

    override fun onAdLoadFailed(ad: com.inmobi.ads.InMobiInterstitial, status: InMobiAdRequestStatus) {
        // Both fetch and load failures end in onError; only this path logs the status message.
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name} ${status.message}")
        listener.onError()
    }

    override fun onAdDisplayed(ad: com.inmobi.ads.InMobiInterstitial, info: AdMetaInfo) {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        // A successful display is reported as both a show and an impression, in that order.
        listener.onShow()
        listener.onImpression()
    }

    override fun onAdDisplayFailed(ad: com.inmobi.ads.InMobiInterstitial) {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        listener.onError()
    }

    override fun onAdClicked(ad: com.inmobi.ads.InMobiInterstitial, params: MutableMap<Any, Any>?) {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        listener.onClick()
    }

    override fun onAdDismissed(ad: com.inmobi.ads.InMobiInterstitial) {
        if (InMobiInitializer.ENABLE_LOGS) Log.i(TAG, "${object {}.javaClass.enclosingMethod?.name}")
        listener.onHide()
    }

}
