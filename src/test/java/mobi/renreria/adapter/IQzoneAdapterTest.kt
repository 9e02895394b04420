/*
 * Tests the IQzone adapter in three parts. The first covers how the privacy flow maps to the SDK's
 * GDPR and consent values. The second covers a banner's load, click and removal inside a Screen.
 * The third covers how interstitial and rewarded ads built on the same ad unit take turns: only
 * one can load until the other is destroyed.
 */
package mobi.renreria.adapter

import android.app.Activity
import com.iqzone.android.AdEventsListener
import com.iqzone.android.GDPR
import com.iqzone.android.GDPRConsent
import kotlinx.coroutines.flow.MutableStateFlow
import mobi.renreria.Recorder
import mobi.renreria.Screen
import mobi.renreria.adapter.iqzone.banner.IQzoneBannerFactory
import mobi.renreria.adapter.iqzone.core.IQzoneInitializer
import mobi.renreria.adapter.iqzone.interstitial.IQzoneInterstitialFactory
import mobi.renreria.adapter.iqzone.rewardedinterstitial.IQzoneRewardedInterstitialFactory
import mobi.renreria.idle
import mobi.renreria.onMain
import mobi.renreria.sdk.internal.adapter.Privacy
import mobi.renreria.value
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IQzoneAdapterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val recorder = Recorder()

    @Test
    fun privacyMapsToGdprAndConsent() {
        val privacy = MutableStateFlow(Privacy(gdprConsent = null, ccpaDoNotSell = true, underAgeOfConsent = null))
        onMain { IQzoneInitializer.initialize(activity, emptyMap(), privacy) }
        // Unknown GDPR consent means GDPR does not apply, and consent reads as DOES_NOT_CONSENT.
        assertEquals(GDPR.DOES_NOT_APPLY to GDPRConsent.DOES_NOT_CONSENT, IQzoneInitializer.gdpr to IQzoneInitializer.gdprConsent)
        privacy.value = Privacy(gdprConsent = true, ccpaDoNotSell = null, underAgeOfConsent = null)
        idle()
        // Known consent makes GDPR apply: true maps to CONSENTED here, and false maps to
        // DOES_NOT_CONSENT below.
        assertEquals(GDPR.APPLIES to GDPRConsent.CONSENTED, IQzoneInitializer.gdpr to IQzoneInitializer.gdprConsent)
        privacy.value = Privacy(gdprConsent = false, ccpaDoNotSell = null, underAgeOfConsent = null)
        idle()
        assertEquals(GDPR.APPLIES to GDPRConsent.DOES_NOT_CONSENT, IQzoneInitializer.gdpr to IQzoneInitializer.gdprConsent)
    }

    @Test
    fun bannerLoadsIntoTheContainer() {
        val screen = Screen(activity)
        val banner = IQzoneBannerFactory.create(activity, screen, null, "banner", emptyMap(), recorder).value()
        banner.load()
        idle()
        // The banner view is the screen's first child, and clicking it gives the click callback.
        screen.layout.getChildAt(0).performClick()
        idle()
        banner.destroy()
        assertEquals(listOf("load", "show", "impression", "click"), recorder.take())
        // destroy takes the view out of the container.
        assertEquals(0, screen.layout.childCount)

        // An empty ad unit id still creates a banner, but its load reports only error.
        IQzoneBannerFactory.create(activity, screen, null, "", emptyMap(), recorder).value().load()
        idle()
        assertEquals(listOf("error"), recorder.take())
    }

    @Test
    fun fullPageAdsLockTheirAdUnit() {
        val interstitial = IQzoneInterstitialFactory.create(activity, "unit", emptyMap(), recorder).value()
        val waiting = IQzoneRewardedInterstitialFactory.create(activity, "unit", emptyMap(), recorder).value()
        assertTrue(interstitial.isAdLoadOperationAvailable)
        // The interstitial, created first, holds the unit, so the rewarded ad made second cannot
        // load even though it is a different ad kind.
        assertFalse(waiting.isAdLoadOperationAvailable)
        interstitial.load()
        idle()
        interstitial.show()
        idle()
        interstitial.destroy()
        assertEquals(listOf("load", "show", "impression", "hide"), recorder.take())

        waiting.destroy()
        val rewarded = IQzoneRewardedInterstitialFactory.create(activity, "unit", emptyMap(), recorder).value()
        // Once both earlier ads are destroyed, a new ad on the unit may load again.
        assertTrue(rewarded.isAdLoadOperationAvailable)
        rewarded.load()
        idle()
        rewarded.show()
        idle()
        // IQzone reports the video start before the impression.
        assertEquals(listOf("load", "show", "videoStarted", "impression", "videoCompleted", "reward", "hide"), recorder.take())
        (rewarded as AdEventsListener).videoCompleted(true)
        // The direct videoCompleted(true) after the ad has ended yields only another
        // videoCompleted, with no second reward or hide.
        idle()
        rewarded.destroy()
        assertEquals(listOf("videoCompleted"), recorder.take())
    }
}
