/*
 * Adapts one Unity Ads placement to the rewarded-interstitial contract. It registers itself with
 * the shared interstitial manager for its placement id and turns Unity Ads callbacks into listener
 * events. Loading and showing are handed to that manager, and destroy unregisters and blocks
 * further loads.
 */
package mobi.renreria.adapter.unityads.rewardedinterstitial

import android.app.Activity
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import mobi.renreria.adapter.unityads.core.UnityAdsInterstitialManager
import mobi.renreria.sdk.internal.adapter.RewardedInterstitial
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialListener

internal class UnityAdsRewardedInterstitial(
    private val activity: Activity,
    private val placementId: String,
    private val listener: RewardedInterstitialListener,
) : RewardedInterstitial, IUnityAdsListener {

    /**
     * Set once from the manager's answer when the object is built; only destroy changes it
     * afterwards, to false.
     */
    override var isAdLoadOperationAvailable = UnityAdsInterstitialManager.tryAddListener(placementId, this)
        private set

    override fun load() = UnityAdsInterstitialManager.load(placementId)

    override fun show() = UnityAdsInterstitialManager.show(activity, placementId, this)

    override fun destroy() {
        UnityAdsInterstitialManager.removeListener(placementId, this)
        isAdLoadOperationAvailable = false
    }

    override fun onUnityAdsReady(placementId: String?) = listener.onLoad()

    /**
     * A start counts as both a show and an impression, so the two always arrive together.
     */
    override fun onUnityAdsStart(placementId: String?) {
        listener.onShow()
        listener.onImpression()
    }

    /**
     * COMPLETED leads to a reward and ERROR to an error; onHide fires after every finish,
     * including a skip or a null state.
     */
    override fun onUnityAdsFinish(placementId: String?, showResult: UnityAds.FinishState?) {
        if (showResult == UnityAds.FinishState.COMPLETED) listener.onEligibleForReward()
        else if (showResult == UnityAds.FinishState.ERROR) listener.onError()
        listener.onHide()
    }

    override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) = listener.onError()
}
