/*
 * Callbacks handed to a rewarded interstitial factory; AdapterSuspendableRewardedInterstitial
 * turns each into one event.
 */
package mobi.renreria.sdk.internal.adapter

interface RewardedInterstitialListener {
    fun onLoad()
    fun onError()
    fun onShow()
    fun onImpression()
    fun onClick()
    fun onRewardedVideoStarted()
    fun onRewardedVideoCompleted()
    fun onEligibleForReward()
    fun onHide()
}
