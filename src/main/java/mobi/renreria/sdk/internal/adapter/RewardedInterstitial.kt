package mobi.renreria.sdk.internal.adapter

import mobi.renreria.sdk.internal.common.Destroyable

/**
 * A network's rewarded interstitial: it loads, then shows; its listener hears how both go and
 * whether the user earned the reward.
 */
interface RewardedInterstitial : AdLoadOperationAvailability, Destroyable {
    fun load()
    fun show()
}
