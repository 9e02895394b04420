/*
 * Builds Vungle rewarded interstitials only once `VungleInitializer` reports the SDK initialized.
 * It returns a `Result` holding either a new wrapper for the placement id or a failure message.
 */
package mobi.renreria.adapter.vungle.rewardedinterstitial

import android.app.Activity

import mobi.renreria.adapter.vungle.core.VungleInitializer
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.adapter.RewardedInterstitial
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialFactory
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialListener
import mobi.renreria.sdk.internal.common.Result

object VungleRewardedInterstitialFactory :
    RewardedInterstitialFactory,
    MetaData by MetaData("6.10.2") {
    override fun create(
        activity: Activity,
        id: String,
        dynamicIds: Map<String, String>,
        listener: RewardedInterstitialListener
    ): Result<RewardedInterstitial, String> {
        // Initialization is checked only at creation, and `dynamicIds` is ignored. Nothing is
        // loaded here, so the caller must still call `load`.
        return if (VungleInitializer.isInitialized()) {
            Result.Success(VungleRewardedInterstitial(id, listener))
        } else {
            Result.Failure("Vungle is not yet initialized")
        }
    }
}
