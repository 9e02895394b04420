/*
 * Stand-in for the IQzone SDK (com.iqzone.android), an ad network SDK this build can't have: only
 * the members the IQzone adapters call. No ad is fetched: after a main-thread hop an ad of an ad
 * unit loads, one of a blank ad unit fails; a banner then records its impression, a presented
 * interstitial plays its video to the end and is dismissed. A detached ad reports nothing more.
 * It logs each load with its GDPR settings under the tag "IQzone".
 */
package com.iqzone.android

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout

enum class GDPR { APPLIES, DOES_NOT_APPLY }

enum class GDPRConsent { CONSENTED, DOES_NOT_CONSENT }

interface AdEventsListener {
    fun adLoaded()
    fun adFailedToLoad()
    fun adImpression()
    fun adClicked()
    fun adDismissed()
    fun videoStarted()
    fun videoCompleted(skipped: Boolean)
}

/**
 * Runs [block] after a main-thread hop unless the ad was detached meanwhile.
 */
private fun afterHop(detached: () -> Boolean, block: () -> Unit) {
    Handler(Looper.getMainLooper()).post { if (!detached()) block() }
}

private fun load(adUnitId: String, gdpr: GDPR, gdprConsent: GDPRConsent, detached: () -> Boolean, listener: AdEventsListener, loaded: () -> Unit) {
    Log.i("IQzone", "load $adUnitId, $gdpr, $gdprConsent")
    afterHop(detached) { if (adUnitId.isBlank()) listener.adFailedToLoad() else loaded() }
}

/**
 * Starts loading when made.
 */
class IQzoneInterstitialAd(
    context: Context,
    adUnitId: String,
    private val listener: AdEventsListener,
    activity: Activity,
    customTargeting: Map<String, String>,
    gdpr: GDPR,
    gdprConsent: GDPRConsent,
    muted: Boolean,
) {
    var isAdLoaded = false
        private set
    private var detached = false

    init {
        load(adUnitId, gdpr, gdprConsent, { detached }, listener) {
            isAdLoaded = true
            listener.adLoaded()
        }
    }

    fun presentIfLoaded() {
        if (!isAdLoaded) return
        isAdLoaded = false
        afterHop({ detached }) {
            listener.videoStarted()
            listener.adImpression()
            listener.videoCompleted(false)
            listener.adDismissed()
        }
    }

    fun onDetached() {
        detached = true
    }
}

/**
 * The banner's view; a tap on it is a click.
 */
class IQzoneBannerView(context: Context) : FrameLayout(context) {
    private var gdpr = GDPR.DOES_NOT_APPLY
    private var gdprConsent = GDPRConsent.DOES_NOT_CONSENT
    private var detached = false

    fun setGDPRApplies(gdpr: GDPR, gdprConsent: GDPRConsent) {
        this.gdpr = gdpr
        this.gdprConsent = gdprConsent
    }

    fun loadAd(adUnitId: String, refreshSeconds: Int, listener: AdEventsListener, customTargeting: Map<String, String>) {
        setOnClickListener { if (!detached) listener.adClicked() }
        load(adUnitId, gdpr, gdprConsent, { detached }, listener) {
            listener.adLoaded()
            listener.adImpression()
        }
    }

    fun onDetached() {
        detached = true
    }
}
