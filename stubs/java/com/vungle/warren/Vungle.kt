/*
 * Stand-in for the Vungle SDK (com.vungle.warren), an ad network SDK this build can't have: only
 * the members the Vungle adapters call. No server is asked: after a main-thread hop init succeeds
 * for an app id and fails for a blank one, a load makes its placement playable and fails for a
 * blank one; a play starts, is viewed and ends completed; a rendered banner starts and is viewed.
 * It logs consent updates under the tag "Vungle".
 */
package com.vungle.warren

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vungle.warren.error.VungleException
import java.util.UUID

private const val TAG = "Vungle"

private fun afterHop(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

interface InitCallback {
    fun onSuccess()
    fun onError(exception: VungleException)
    fun onAutoCacheAdAvailable(placementId: String)
}

object Vungle {
    enum class Consent { OPTED_IN, OPTED_OUT }

    internal var context: Context? = null
    private val playable = mutableSetOf<String>()

    fun init(appId: String, context: Context, callback: InitCallback, settings: VungleSettings) {
        afterHop {
            if (appId.isBlank()) {
                callback.onError(VungleException("no app id"))
            } else {
                this.context = context
                callback.onSuccess()
            }
        }
    }

    fun isInitialized() = context != null

    /**
     * No server tells the app's placements, so none is known before it is loaded.
     */
    fun getValidPlacements(): Collection<String> = playable.toList()

    fun updateConsentStatus(status: Consent, consentMessageVersion: String) {
        Log.i(TAG, "updateConsentStatus $status, $consentMessageVersion")
    }

    fun updateCCPAStatus(status: Consent) {
        Log.i(TAG, "updateCCPAStatus $status")
    }

    fun getAvailableBidTokens(context: Context): String = UUID.randomUUID().toString()

    fun loadAd(placementId: String, callback: LoadAdCallback) {
        afterHop {
            if (placementId.isBlank()) {
                callback.onError(placementId, VungleException("no placement id"))
            } else {
                playable += placementId
                callback.onAdLoad(placementId)
            }
        }
    }

    fun canPlayAd(placementId: String) = placementId in playable

    internal fun takePlayable(placementId: String) = playable.remove(placementId)

    fun playAd(placementId: String, config: AdConfig?, callback: PlayAdCallback) {
        afterHop {
            if (!takePlayable(placementId)) return@afterHop callback.onError(placementId, VungleException("not loaded"))
            callback.onAdStart(placementId)
            callback.onAdViewed(placementId)
            callback.onAdEnd(placementId, true, false)
        }
    }
}

object Banners {
    fun canPlayAd(placementId: String, adSize: AdConfig.AdSize) = Vungle.canPlayAd(placementId)

    fun loadBanner(placementId: String, config: BannerAdConfig, callback: LoadAdCallback) {
        Vungle.loadAd(placementId, callback)
    }

    /**
     * The banner of a playable placement, which it uses up; null otherwise.
     */
    fun getBanner(placementId: String, config: BannerAdConfig, callback: PlayAdCallback): VungleBanner? {
        val context = Vungle.context ?: return null
        if (!Vungle.takePlayable(placementId)) return null
        return VungleBanner(context, placementId, config.adSize, callback)
    }
}

/**
 * The banner's view, of its size; a tap on it is a click.
 */
class VungleBanner internal constructor(
    context: Context,
    private val placementId: String,
    size: AdConfig.AdSize,
    private val callback: PlayAdCallback,
) : FrameLayout(context) {
    private var destroyed = false

    init {
        val density = context.resources.displayMetrics.density
        layoutParams = ViewGroup.LayoutParams((size.width * density).toInt(), (size.height * density).toInt())
        setOnClickListener { if (!destroyed) callback.onAdClick(placementId) }
    }

    /**
     * The stand-in renders only when asked, so there is nothing to disable.
     */
    fun disableLifeCycleManagement(disable: Boolean) {}

    fun renderAd() {
        afterHop {
            if (destroyed) return@afterHop
            callback.onAdStart(placementId)
            callback.onAdViewed(placementId)
        }
    }

    fun destroyAd() {
        destroyed = true
    }
}

open class AdConfig {
    enum class AdSize(val width: Int, val height: Int) { BANNER(320, 50) }
}

class BannerAdConfig(val adSize: AdConfig.AdSize) : AdConfig()

class VungleSettings private constructor() {
    class Builder {
        fun disableBannerRefresh() = this
        fun build() = VungleSettings()
    }
}

class VungleApiClient {
    enum class WrapperFramework { vunglehbs }
}

object Plugin {
    fun addWrapperInfo(framework: VungleApiClient.WrapperFramework, version: String) {
        Log.i(TAG, "wrapper $framework $version")
    }
}
