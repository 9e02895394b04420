/*
 * Prepares the Yandex ads SDK by registering a privacy handler and reports success on every call.
 * Only the first call registers the handler, because later calls return early once the
 * `isInitialized` flag is set.
 */
package mobi.renreria.adapter.yandex.core

import android.app.Activity

import com.yandex.mobile.ads.common.MobileAds

import kotlinx.coroutines.flow.StateFlow

import mobi.renreria.sdk.internal.adapter.AdNetworkInitializer
import mobi.renreria.sdk.internal.adapter.InitializationResult
import mobi.renreria.sdk.internal.adapter.Privacy
import mobi.renreria.sdk.internal.adapter.listen

object YandexInitializer : AdNetworkInitializer {

    private var isInitialized = false

    override suspend fun initialize(
        activity: Activity,
        config: Map<String, String>,
        privacy: StateFlow<Privacy>
    ): InitializationResult {
        if (isInitialized) {
            return InitializationResult.Success
        }
        // `updatePrivacy` is registered with the privacy flow so consent values reach `MobileAds`.
        privacy.listen(::updatePrivacy)
        isInitialized = true
        return InitializationResult.Success
    }

    private fun updatePrivacy(privacy: Privacy) {
        // A null GDPR consent leaves the Yandex consent setting untouched.
        privacy.gdprConsent?.let { consent ->
            MobileAds.setUserConsent(consent)
        }
    }
}
