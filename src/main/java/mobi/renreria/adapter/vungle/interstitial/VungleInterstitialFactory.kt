/*
 * Creates a VungleInterstitial for the given placement id only once the Vungle SDK reports
 * initialized. Otherwise it returns a Failure with a message, so no load can start before
 * VungleInitializer finishes. The activity and dynamicIds are not used.
 */
package mobi.renreria.adapter.vungle.interstitial

import android.app.Activity

import mobi.renreria.adapter.vungle.core.VungleInitializer
import mobi.renreria.sdk.internal.adapter.Interstitial
import mobi.renreria.sdk.internal.adapter.InterstitialFactory
import mobi.renreria.sdk.internal.adapter.InterstitialListener
import mobi.renreria.sdk.internal.adapter.MetaData
import mobi.renreria.sdk.internal.common.Result

object VungleInterstitialFactory : InterstitialFactory, MetaData by MetaData("6.10.2") {
    override fun create(
        activity: Activity,
        id: String,
        dynamicIds: Map<String, String>,
        listener: InterstitialListener
    ): Result<Interstitial, String> = when {
        VungleInitializer.isInitialized() -> Result.Success(VungleInterstitial(id, listener))
        else -> Result.Failure("Vungle is not yet initialized")
    }
}
