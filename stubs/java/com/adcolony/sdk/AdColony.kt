/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), an ad network SDK this build can't have: only
 * the members the AdColony adapters call. No ad is fetched: after a main-thread hop a request of
 * a zone is filled, one of a blank zone is not; a shown ad opens, rewards its zone and closes. It
 * logs its configuration and requests under the tag "AdColony".
 */
package com.adcolony.sdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout

private const val TAG = "AdColony"

private fun afterHop(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

object AdColony {
    private var context: Context? = null
    internal var rewardListener: AdColonyRewardListener? = null

    fun configure(activity: Activity, options: AdColonyAppOptions?, appId: String, vararg zoneIds: String): Boolean {
        context = activity.applicationContext
        Log.i(TAG, "configure app $appId, zones ${zoneIds.toList()}, options $options")
        return true
    }

    fun setAppOptions(options: AdColonyAppOptions): Boolean {
        Log.i(TAG, "setAppOptions $options")
        return true
    }

    fun setRewardListener(listener: AdColonyRewardListener): Boolean {
        rewardListener = listener
        return true
    }

    fun requestInterstitial(zoneId: String, listener: AdColonyInterstitialListener, options: AdColonyAdOptions): Boolean {
        Log.i(TAG, "requestInterstitial zone $zoneId, options $options")
        afterHop {
            if (zoneId.isBlank()) listener.onRequestNotFilled(AdColonyZone(zoneId))
            else listener.onRequestFilled(AdColonyInterstitial(zoneId, listener))
        }
        return true
    }

    /**
     * Views need the context AdColony got at configure: before it, nothing is filled.
     */
    fun requestAdView(zoneId: String, listener: AdColonyAdViewListener, size: AdColonyAdSize, options: AdColonyAdOptions): Boolean {
        Log.i(TAG, "requestAdView zone $zoneId, options $options")
        afterHop {
            val context = context
            if (zoneId.isBlank() || context == null) listener.onRequestNotFilled(AdColonyZone(zoneId))
            else listener.onRequestFilled(AdColonyAdView(context, size, listener))
        }
        return true
    }
}

class AdColonyAppOptions {
    private val required = mutableMapOf<String, Boolean>()
    private val consent = mutableMapOf<String, String>()

    fun setPrivacyFrameworkRequired(type: String, required: Boolean): AdColonyAppOptions = apply {
        this.required[type] = required
    }

    fun setPrivacyConsentString(type: String, consent: String): AdColonyAppOptions? = apply {
        this.consent[type] = consent
    }

    override fun toString() = "required $required, consent $consent"

    companion object {
        const val GDPR = "GDPR"
        const val CCPA = "CCPA"
        const val COPPA = "COPPA"
    }
}

class AdColonyAdOptions {
    private val options = mutableMapOf<String, String>()

    fun setOption(key: String, value: String): AdColonyAdOptions = apply { options[key] = value }

    override fun toString() = options.toString()
}

class AdColonyAdSize(val width: Int, val height: Int) {
    companion object {
        val BANNER = AdColonyAdSize(320, 50)
    }
}

class AdColonyZone(val zoneID: String)

class AdColonyReward(val zoneID: String, val success: Boolean)

interface AdColonyRewardListener {
    fun onReward(reward: AdColonyReward)
}

abstract class AdColonyInterstitialListener {
    abstract fun onRequestFilled(ad: AdColonyInterstitial)
    abstract fun onRequestNotFilled(zone: AdColonyZone)
    abstract fun onOpened(ad: AdColonyInterstitial)
    abstract fun onClicked(ad: AdColonyInterstitial)
    abstract fun onClosed(ad: AdColonyInterstitial)
}

abstract class AdColonyAdViewListener {
    abstract fun onRequestFilled(ad: AdColonyAdView)
    abstract fun onRequestNotFilled(zone: AdColonyZone)
    abstract fun onClicked(ad: AdColonyAdView)
}

class AdColonyInterstitial internal constructor(
    private val zoneID: String,
    private val listener: AdColonyInterstitialListener,
) {
    private var shown = false
    private var destroyed = false

    /**
     * False when the ad was shown or destroyed already.
     */
    fun show(): Boolean {
        if (shown || destroyed) return false
        shown = true
        afterHop {
            listener.onOpened(this)
            AdColony.rewardListener?.onReward(AdColonyReward(zoneID, true))
            listener.onClosed(this)
        }
        return true
    }

    fun destroy() {
        destroyed = true
    }
}

/**
 * The banner's view, of the requested size; a tap on it is a click.
 */
class AdColonyAdView internal constructor(
    context: Context,
    size: AdColonyAdSize,
    listener: AdColonyAdViewListener,
) : FrameLayout(context) {
    private var destroyed = false

    init {
        val density = context.resources.displayMetrics.density
        layoutParams = ViewGroup.LayoutParams((size.width * density).toInt(), (size.height * density).toInt())
        setOnClickListener { if (!destroyed) listener.onClicked(this) }
    }

    fun destroy() {
        destroyed = true
    }
}
