package mobi.renreria.adapter.unityads.core

import android.app.Activity
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds

/**
 * Unity Ads has one set of listeners for all placements: this one hands each placement's callbacks
 * to that placement's one listener, and an error, which names no placement, to every listener.
 */
internal object UnityAdsInterstitialManager : IUnityAdsListener {

    private val listeners = mutableMapOf<String, IUnityAdsListener>()

    init {
        UnityAds.addListener(this)
    }

    /**
     * False while another listener holds the placement.
     */
    fun tryAddListener(placementId: String, listener: IUnityAdsListener): Boolean {
        if (listeners.containsKey(placementId)) return false
        listeners[placementId] = listener
        return true
    }

    fun load(placementId: String) {
        UnityAds.load(placementId)
    }

    fun show(activity: Activity, placementId: String, listener: IUnityAdsListener) {
        if (listeners[placementId] === listener) UnityAds.show(activity, placementId)
    }

    fun removeListener(placementId: String, listener: IUnityAdsListener) {
        if (listeners[placementId] === listener) listeners.remove(placementId)
    }

    override fun onUnityAdsReady(placementId: String?) {
        listeners[placementId]?.onUnityAdsReady(placementId)
    }

    override fun onUnityAdsStart(placementId: String?) {
        listeners[placementId]?.onUnityAdsStart(placementId)
    }

    override fun onUnityAdsFinish(placementId: String?, result: UnityAds.FinishState?) {
        listeners[placementId]?.onUnityAdsFinish(placementId, result)
    }

    override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {
        listeners.values.toList().forEach { it.onUnityAdsError(error, message) }
    }
}
