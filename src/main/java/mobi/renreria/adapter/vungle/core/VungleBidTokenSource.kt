package mobi.renreria.adapter.vungle.core

import android.util.Log

import com.vungle.warren.Vungle

import mobi.renreria.sdk.internal.adapter.BidTokenSource
import mobi.renreria.sdk.internal.common.AppServiceLocator

/**
 * Supplies a bid token only once the initializer reports ready; otherwise yields null instead
 * of requesting one.
 */
internal object VungleBidTokenSource : BidTokenSource {
    override suspend fun invoke(): String? = when {
        VungleInitializer.isInitialized() -> Vungle.getAvailableBidTokens(
            AppServiceLocator.appContext
        )
        else -> {
            if (VungleInitializer.ENABLE_LOGS) {
                Log.i(Tag, "Vungle not yet initialized. Cannot obtain bid token")
            }
            // Null here means no token is available yet; callers must tolerate it.
            null
        }
    }

    private const val Tag = "VungleBidTokenSource"
}
