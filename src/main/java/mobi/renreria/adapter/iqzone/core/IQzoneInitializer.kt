/*
 * Keeps IQzone GDPR flags in step with the SDK's privacy stream and offers a main-thread hop for
 * adapter callbacks. initialize subscribes updatePrivacy and reports success at once. Banners read
 * gdpr and gdprConsent in load, so each request sends whatever values are current at that moment.
 */
package mobi.renreria.adapter.iqzone.core

import android.app.Activity
import com.iqzone.android.GDPR
import com.iqzone.android.GDPRConsent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import mobi.renreria.sdk.internal.adapter.AdNetworkInitializer
import mobi.renreria.sdk.internal.adapter.InitializationResult
import mobi.renreria.sdk.internal.adapter.Privacy
import mobi.renreria.sdk.internal.adapter.listen

object IQzoneInitializer : AdNetworkInitializer {

    /**
     * These defaults hold until the first privacy update arrives.
     */
    var gdpr = GDPR.DOES_NOT_APPLY
        private set
    var gdprConsent = GDPRConsent.DOES_NOT_CONSENT
        private set

    private val coroutineScopeMain = CoroutineScope(Dispatchers.Main)

    override suspend fun initialize(
        activity: Activity,
        config: Map<String, String>,
        privacy: StateFlow<Privacy>
    ): InitializationResult {
        privacy listen ::updatePrivacy
        return InitializationResult.Success
    }

    /**
     * f runs in a coroutine on Dispatchers.Main, so it runs on the main thread whatever thread
     * calls this.
     */
    internal fun toMainThread(f: () -> Unit) {
        coroutineScopeMain.launch {
            f()
        }
    }

    private fun updatePrivacy(privacy: Privacy) {
        // A null consent means GDPR does not apply, and any non-null value means it applies; only
        // true counts as consent, so false and null both give DOES_NOT_CONSENT.
        gdpr = if (privacy.gdprConsent == null) GDPR.DOES_NOT_APPLY else GDPR.APPLIES
        gdprConsent = if (privacy.gdprConsent == true) GDPRConsent.CONSENTED else GDPRConsent.DOES_NOT_CONSENT
    }
}
