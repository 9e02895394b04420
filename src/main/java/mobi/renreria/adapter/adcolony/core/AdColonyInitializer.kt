/*
 * Configures the AdColony SDK once and keeps its privacy options in step with the host's Privacy
 * flow. initialize registers updatePrivacy on the flow, then calls AdColony.configure with the
 * stored options, the app id and the comma-split zone ids from config. updatePrivacy rebuilds the
 * options each time, stores them for configure and pushes them to the SDK.
 */
package mobi.renreria.adapter.adcolony.core

import android.app.Activity
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAppOptions
import kotlinx.coroutines.flow.StateFlow
import mobi.renreria.sdk.internal.adapter.AdNetworkInitializer
import mobi.renreria.sdk.internal.adapter.InitializationResult
import mobi.renreria.sdk.internal.adapter.Privacy
import mobi.renreria.sdk.internal.adapter.listen

internal object AdColonyInitializer : AdNetworkInitializer {

    /**
     * Written only by updatePrivacy; it is read after the listener is registered, so it is null at
     * configure time unless a Privacy value was handled by then.
     */
    private var adColonyOptions: AdColonyAppOptions? = null
    var isInitialized: Boolean = false
        private set

    override suspend fun initialize(
        activity: Activity,
        config: Map<String, String>,
        privacy: StateFlow<Privacy>,
    ): InitializationResult {
        // isInitialized is set after this block on every path, so a second call skips configuring
        // yet still returns Success.
        if (!isInitialized) {
            privacy listen ::updatePrivacy

            val adColonyAppOptions = adColonyOptions
            val appId = config["appID"].orEmpty()
            val zoneIds = parseZoneIds(config["zoneIds"])

            AdColony.configure(activity, adColonyAppOptions, appId, *zoneIds)
        }

        isInitialized = true
        return InitializationResult.Success
    }

    /**
     * Splits on commas without trimming: "a,b" gives ["a","b"], "a, b" gives ["a"," b"], and null
     * gives an empty array.
     */
    private fun parseZoneIds(zoneIds: String?): Array<String> {
        return runCatching {
            zoneIds?.split(",")?.toTypedArray() ?: arrayOf()
        }.getOrNull() ?: arrayOf()
    }

    private fun updatePrivacy(privacy: Privacy) {
        val options = AdColonyAppOptions()

        // Consent true sends "1" and false sends "0"; a null result or a missing consent value
        // leaves GDPR marked not required.
        privacy.gdprConsent?.let { gdprConsent ->
            options.setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, true)
            val result = options.setPrivacyConsentString(
                AdColonyAppOptions.GDPR,
                if (gdprConsent) "1" else "0"
            )
            if (result == null)
                options.setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, false)
        } ?: run {
            options.setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, false)
        }

        // The value is inverted: doNotSell true sends "0"; null handling matches GDPR.
        privacy.ccpaDoNotSell?.let { ccpaDoNotSell ->
            options.setPrivacyFrameworkRequired(AdColonyAppOptions.CCPA, true)
            val result = options.setPrivacyConsentString(
                AdColonyAppOptions.CCPA,
                if (ccpaDoNotSell) "0" else "1"
            )
            if (result == null)
                options.setPrivacyFrameworkRequired(AdColonyAppOptions.CCPA, false)
        } ?: run {
            options.setPrivacyFrameworkRequired(AdColonyAppOptions.CCPA, false)
        }

        // A null underAgeOfConsent counts as false.
        options.setPrivacyFrameworkRequired(
            AdColonyAppOptions.COPPA,
            privacy.underAgeOfConsent == true
        )

        adColonyOptions = options
        AdColony.setAppOptions(options)
    }

    val ENABLE_LOGS = false
}
