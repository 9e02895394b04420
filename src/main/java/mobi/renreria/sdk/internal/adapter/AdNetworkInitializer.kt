package mobi.renreria.sdk.internal.adapter

import android.app.Activity
import kotlinx.coroutines.flow.StateFlow

/**
 * Starts a network's SDK with the app's config for it, and keeps it told of the user's privacy
 * choices.
 */
interface AdNetworkInitializer {
    suspend fun initialize(
        activity: Activity,
        config: Map<String, String>,
        privacy: StateFlow<Privacy>,
    ): InitializationResult
}
