/*
 * Supplies the SDK with IQzone interstitial adapters, with its metadata delegated to a MetaData
 * built from a fixed string.
 */
package mobi.renreria.adapter.iqzone.interstitial

import android.app.Activity
import mobi.renreria.sdk.internal.adapter.Interstitial
import mobi.renreria.sdk.internal.adapter.InterstitialFactory
import mobi.renreria.sdk.internal.adapter.InterstitialListener
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.common.Result

object IQzoneInterstitialFactory : InterstitialFactory,
    MetaData by MetaData("20.4.0") {
    override fun create(
        activity: Activity,
        id: String,
        dynamicIds: Map<String, String>,
        listener: InterstitialListener
    ): Result<Interstitial, String> {
        // dynamicIds is ignored, and creation always succeeds with a new adapter for the given id.
        return Result.Success(IQzoneInterstitial(activity, id, listener))
    }
}
