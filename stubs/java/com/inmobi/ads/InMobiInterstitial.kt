/*
 * Stand-in for the InMobi SDK's interstitial (com.inmobi.ads), an ad network SDK this build can't
 * have: only the members the InMobi adapters call. No ad is fetched: after a main-thread hop a
 * load for a placement fills, one for placement 0 (no placement) fails; a loaded ad shows, unlocks
 * its rewards and is dismissed.
 */
package com.inmobi.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.inmobi.ads.listeners.InterstitialAdEventListener

private fun afterHop(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

class AdMetaInfo

class InMobiAdRequestStatus(val message: String)

class InMobiInterstitial(
    context: Context,
    private val placementId: Long,
    private val listener: InterstitialAdEventListener,
) {
    private var ready = false

    fun load() {
        afterHop {
            if (placementId == 0L) {
                listener.onAdLoadFailed(this, InMobiAdRequestStatus("no placement id"))
            } else {
                ready = true
                listener.onAdLoadSucceeded(this, AdMetaInfo())
            }
        }
    }

    /**
     * An ad that is not loaded fails to display.
     */
    fun show() {
        afterHop {
            if (!ready) return@afterHop listener.onAdDisplayFailed(this)
            ready = false
            listener.onAdDisplayed(this, AdMetaInfo())
            listener.onRewardsUnlocked(this, mutableMapOf())
            listener.onAdDismissed(this)
        }
    }
}
