/*
 * Builds InMobiInterstitial adapters for the SDK from a string placement id, always returning them
 * wrapped in Result.Success; its metadata comes from the delegated MetaData instance.
 */
package mobi.renreria.adapter.inmobi.interstitial

import android.app.Activity
import androidx.annotation.Keep
import mobi.renreria.sdk.internal.adapter.Interstitial
import mobi.renreria.sdk.internal.adapter.InterstitialFactory
import mobi.renreria.sdk.internal.adapter.InterstitialListener
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.common.Result

@Keep
object InMobiInterstitialFactory : InterstitialFactory, MetaData by MetaData(
    "9.2.0"
) {

    override fun create(
        activity: Activity,
        id: String,
        dynamicIds: Map<String, String>,
        listener: InterstitialListener
    ): Result<Interstitial, String?> {
        // A non-numeric id such as "abc" falls back to 0, while "123" gives 123L; dynamicIds is
        // never read.
        val parsedId = id.toLongOrNull() ?: 0
        return Result.Success(InMobiInterstitial(activity, parsedId, listener))
    }

}
