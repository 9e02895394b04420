/*
 * Brings up the Vungle SDK once and turns its asynchronous init callback into a suspending
 * InitializationResult. If the SDK already reports initialized, it returns Success without calling
 * init again. Otherwise the caller stays suspended until Vungle calls onSuccess or onError. Only
 * on success is updatePrivacy subscribed to the privacy flow, so consent and CCPA state are pushed
 * to Vungle after init. VungleBidTokenSource and VungleInterstitialFactory both check
 * isInitialized before they touch the SDK.
 */
package mobi.renreria.adapter.vungle.core

import android.app.Activity
import android.util.Log

import com.vungle.warren.InitCallback
import com.vungle.warren.Plugin
import com.vungle.warren.Vungle
import com.vungle.warren.VungleApiClient
import com.vungle.warren.VungleSettings
import com.vungle.warren.error.VungleException

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.flow.StateFlow

import mobi.renreria.sdk.internal.adapter.AdNetworkInitializer
import mobi.renreria.sdk.internal.adapter.InitializationResult
import mobi.renreria.sdk.internal.adapter.Privacy
import mobi.renreria.sdk.internal.adapter.listen

object VungleInitializer : AdNetworkInitializer {
    override suspend fun initialize(
        activity: Activity,
        config: Map<String, String>,
        privacy: StateFlow<Privacy>
    ): InitializationResult {
        return when {
            isInitialized() -> InitializationResult.Success
            else -> suspendCoroutine {
                Plugin.addWrapperInfo(VungleApiClient.WrapperFramework.vunglehbs, "5.0.0")
                val settings = VungleSettings.Builder()
                    .disableBannerRefresh()
                    .build()
                Vungle.init(
                    config["appID"].orEmpty(),
                    activity.applicationContext,
                    object : InitCallback {
                        override fun onSuccess() {
                            Vungle.getValidPlacements().forEach { placement ->
                                if (ENABLE_LOGS) {
                                    Log.i(Tag, "valid Vungle placements: $placement")
                                }
                            }
                            // Privacy values are forwarded only after init has succeeded, and this
                            // happens before the caller resumes.
                            privacy.listen(VungleInitializer::updatePrivacy)
                            it.resume(InitializationResult.Success)
                        }

                        override fun onError(exception: VungleException) {
                            // The VungleException is dropped, so the caller gets a default Error
                            // with none of its details.
                            it.resume(InitializationResult.Error())
                        }

                        override fun onAutoCacheAdAvailable(placementId: String) {}
                    }, settings
                )
            }
        }
    }

    fun isInitialized() = Vungle.isInitialized()

    /**
     * A null field changes nothing in Vungle. For example, gdprConsent = true sends OPTED_IN with
     * version "1.0.0", and ccpaDoNotSell = true sends OPTED_OUT.
     */
    private fun updatePrivacy(privacy: Privacy) {
        privacy.gdprConsent?.let { gdpr ->
            Vungle.updateConsentStatus(
                if (gdpr) Vungle.Consent.OPTED_IN else Vungle.Consent.OPTED_OUT,
                CONSENT_MESSAGE_VERSION
            )
        }
        // "Do not sell" means the user has opted out
        privacy.ccpaDoNotSell?.let { ccpa ->
            Vungle.updateCCPAStatus(if (ccpa) Vungle.Consent.OPTED_OUT else Vungle.Consent.OPTED_IN)
        }
    }

    private const val CONSENT_MESSAGE_VERSION = "1.0.0"
    /**
     * This flag is shared with VungleBidTokenSource; when it is false, all the Log.i calls here
     * and there are skipped.
     */
    val ENABLE_LOGS = false
    private const val Tag = "VungleInitializer"
}
