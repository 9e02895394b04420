/*
 * Builds InMobiRewardedInterstitial adapters for the SDK from a string placement id, always
 * returning them as Result.Success; its metadata comes from the delegated MetaData instance.
 */
package mobi.renreria.adapter.inmobi.rewardedinterstitial

import android.app.Activity
import androidx.annotation.Keep
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.adapter.RewardedInterstitial
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialFactory
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialListener
import mobi.renreria.sdk.internal.common.Result

@Keep
object InMobiRewardedInterstitialFactory : RewardedInterstitialFactory, MetaData by MetaData(
    "9.2.0"
) {

    override fun create(
        activity: Activity,
        id: String,
        dynamicIds: Map<String, String>,
        listener: RewardedInterstitialListener
    ): Result<RewardedInterstitial, String?> {
        // An id that does not parse as a Long, such as "x1", becomes 0, while "42" gives 42L;
        // dynamicIds is never read.
        val parsedId = id.toLongOrNull() ?: 0
        return Result.Success(InMobiRewardedInterstitial(activity, parsedId, listener))
    }

}
