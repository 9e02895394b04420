/*
 * Runs AdColony setup and then a bid banner, a bid rewarded interstitial and a plain interstitial
 * through load and show within a single test. Each step is checked against the AdColony log tag
 * and the shared Recorder.
 */
package mobi.renreria.adapter

import android.app.Activity
import kotlinx.coroutines.flow.MutableStateFlow
import mobi.renreria.Recorder
import mobi.renreria.Screen
import mobi.renreria.adapter.adcolony.banner.AdColonyBidBannerFactory
import mobi.renreria.adapter.adcolony.core.AdColonyInitializer
import mobi.renreria.adapter.adcolony.interstitial.AdColonyInterstitialFactory
import mobi.renreria.adapter.adcolony.rewardedinterstitial.AdColonyBidRewardedInterstitialFactory
import mobi.renreria.idle
import mobi.renreria.logs
import mobi.renreria.onMain
import mobi.renreria.sdk.internal.adapter.InitializationResult
import mobi.renreria.sdk.internal.adapter.Privacy
import mobi.renreria.value
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdColonyAdapterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val recorder = Recorder()

    /**
     * One test, as AdColony is configured once per process and its banners need that.
     */
    @Test
    fun configuresOnceFollowsPrivacyAndServesAds() {
        val privacy = MutableStateFlow(Privacy(gdprConsent = true, ccpaDoNotSell = true, underAgeOfConsent = null))
        val config = mapOf("appID" to "app1", "zoneIds" to "z1,z2")
        // Both calls succeed, yet the log below holds a single configure, so the second call does
        // not configure again.
        repeat(2) { assertSame(InitializationResult.Success, onMain { AdColonyInitializer.initialize(activity, config, privacy) }) }
        privacy.value = Privacy(gdprConsent = null, ccpaDoNotSell = false, underAgeOfConsent = true)
        idle()
        // Trace: consent true gives GDPR required with consent 1, do-not-sell true gives CCPA
        // consent 0, and unknown age leaves COPPA false. The update with unknown GDPR, do-not-sell
        // false and under age turns GDPR required off, drops GDPR from the consent map, and gives
        // CCPA 1 and COPPA true.
        assertEquals(listOf(
            "setAppOptions required {GDPR=true, CCPA=true, COPPA=false}, consent {GDPR=1, CCPA=0}",
            "configure app app1, zones [z1, z2], options required {GDPR=true, CCPA=true, COPPA=false}, consent {GDPR=1, CCPA=0}",
            "setAppOptions required {GDPR=false, CCPA=true, COPPA=true}, consent {CCPA=1}",
        ), logs("AdColony"))

        val screen = Screen(activity)
        val banner = AdColonyBidBannerFactory.create(activity, screen, null, "z1", "b", "markup", emptyMap(), recorder).value()
        banner.load()
        idle()
        // Clicking the view that the banner added to the screen is what produces the click
        // callback.
        screen.layout.getChildAt(0).performClick()
        banner.destroy()
        assertEquals(listOf("load", "show", "impression", "click"), recorder.take())
        assertEquals(0, screen.layout.childCount)

        val rewarded = AdColonyBidRewardedInterstitialFactory.create(activity, "z2", "b", "markup", emptyMap(), recorder).value()
        rewarded.load()
        idle()
        rewarded.show()
        idle()
        assertEquals(listOf("load", "show", "impression", "videoStarted", "videoCompleted", "reward", "hide"), recorder.take())
        // The bid markup travels as the adm option on the request for zone z2.
        assertEquals("requestInterstitial zone z2, options {adm=markup}", logs("AdColony").last())

        val interstitial = AdColonyInterstitialFactory.create(activity, "z1", emptyMap(), recorder).value()
        interstitial.load()
        idle()
        // Two shows in a row give one error plus a single show, impression and hide, so only one
        // of them plays.
        repeat(2) { interstitial.show() }
        idle()
        assertEquals(listOf("load", "error", "show", "impression", "hide"), recorder.take())
        assertEquals("requestInterstitial zone z1, options {}", logs("AdColony").last())

        // An empty zone id still creates an ad, but its load reports only error.
        AdColonyInterstitialFactory.create(activity, "", emptyMap(), recorder).value().load()
        idle()
        assertEquals(listOf("error"), recorder.take())
    }
}
