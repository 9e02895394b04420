/*
 * Tests the Vungle adapter around SDK initialization. Before it, factories fail and no bid token
 * is given. Initialize rejects an empty app id, succeeds once across repeated calls, and forwards
 * privacy to the SDK's consent and CCPA setters. The later tests run banner, bid interstitial and
 * bid rewarded ads through load, show and end callbacks, and check that a banner load fails at
 * once when the SDK's context is gone.
 */
package mobi.renreria.adapter

import android.app.Activity
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import kotlinx.coroutines.flow.MutableStateFlow
import mobi.renreria.Recorder
import mobi.renreria.Screen
import mobi.renreria.adapter.vungle.banner.VungleBannerFactory
import mobi.renreria.adapter.vungle.banner.VungleBidBannerFactory
import mobi.renreria.adapter.vungle.core.VungleBidTokenSource
import mobi.renreria.adapter.vungle.core.VungleInitializer
import mobi.renreria.adapter.vungle.interstitial.VungleBidInterstitialFactory
import mobi.renreria.adapter.vungle.interstitial.VungleInterstitialFactory
import mobi.renreria.adapter.vungle.rewardedinterstitial.VungleBidRewardedInterstitialFactory
import mobi.renreria.idle
import mobi.renreria.logs
import mobi.renreria.onMain
import mobi.renreria.sdk.internal.adapter.InitializationResult
import mobi.renreria.sdk.internal.adapter.Privacy
import mobi.renreria.sdk.internal.common.AppServiceLocator
import mobi.renreria.sdk.internal.common.Result
import mobi.renreria.value
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VungleAdapterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val recorder = Recorder()

    @Before
    fun freshVungle() {
        // Clearing the SDK's context before each test returns it to the uninitialized state that
        // the first test starts from; the application context is then set on AppServiceLocator.
        Vungle.context = null
        AppServiceLocator.appContext = activity.applicationContext
    }

    @Test
    fun initializesOnceAndOnlyThenMakesAdsAndBidTokens() {
        // Until initialize succeeds, each factory returns this exact Failure and the bid token
        // source gives null.
        val notYet = Result.Failure("Vungle is not yet initialized")
        assertEquals(notYet, VungleInterstitialFactory.create(activity, "p", emptyMap(), recorder))
        assertEquals(notYet, VungleBidBannerFactory.create(activity, Screen(activity), null, "p", "b", "adm", null, recorder))
        assertNull(onMain { VungleBidTokenSource() })

        val privacy = MutableStateFlow(Privacy(gdprConsent = true, ccpaDoNotSell = true, underAgeOfConsent = null))
        // An empty appID is an error, and that failed start logs no consent update.
        assertTrue(onMain { VungleInitializer.initialize(activity, mapOf("appID" to ""), privacy) } is InitializationResult.Error)
        assertEquals(emptyList<String>(), logs("Vungle").filter { it.startsWith("update") })

        repeat(2) {
            assertSame(InitializationResult.Success, onMain { VungleInitializer.initialize(activity, mapOf("appID" to "app"), privacy) })
        }
        privacy.value = Privacy(gdprConsent = false, ccpaDoNotSell = null, underAgeOfConsent = null)
        idle()
        // Trace: consent true logs OPTED_IN with version 1.0.0 and do-not-sell true logs CCPA
        // OPTED_OUT, each only once despite two calls. The change to consent false logs OPTED_OUT,
        // and its unknown do-not-sell sends no CCPA update.
        assertEquals(
            listOf("updateConsentStatus OPTED_IN, 1.0.0", "updateCCPAStatus OPTED_OUT", "updateConsentStatus OPTED_OUT, 1.0.0"),
            logs("Vungle").filter { it.startsWith("update") })
        assertNotNull(onMain { VungleBidTokenSource() })
        assertTrue(VungleInterstitialFactory.create(activity, "p", emptyMap(), recorder) is Result.Success)
    }

    @Test
    fun adsLoadShowAndEnd() {
        onMain { VungleInitializer.initialize(activity, mapOf("appID" to "app"), MutableStateFlow(Privacy(null, null, null))) }
        val screen = Screen(activity)
        val banner = VungleBannerFactory.create(activity, screen, null, "banner", emptyMap(), recorder).value()
        banner.load()
        idle()
        screen.layout.getChildAt(0).performClick()
        assertEquals(listOf("load", "show", "impression", "click"), recorder.take())
        banner.destroy()
        // destroy takes the banner view off the screen.
        assertEquals(0, screen.layout.childCount)

        val interstitial = VungleBidInterstitialFactory.create(activity, "inter", "b", "adm", emptyMap(), recorder).value()
        // Show before load reports error, and the load that follows still succeeds.
        interstitial.show()
        interstitial.load()
        idle()
        interstitial.show()
        idle()
        assertEquals(listOf("error", "load", "show", "impression", "complete", "hide"), recorder.take())
        (interstitial as PlayAdCallback).onAdEnd("inter", false, false)
        // An onAdEnd with both flags false gives skip then hide, where the ad that played gave
        // complete then hide.
        assertEquals(listOf("skip", "hide"), recorder.take())

        val rewarded = VungleBidRewardedInterstitialFactory.create(activity, "rewarded", "b", "adm", null, recorder).value()
        rewarded.load()
        idle()
        rewarded.show()
        idle()
        // The rewarded ad reports reward where the interstitial reported complete.
        assertEquals(listOf("load", "show", "impression", "reward", "hide"), recorder.take())
        (rewarded as PlayAdCallback).onAdEnd("rewarded", false, false)
        rewarded.destroy()
        rewarded.onAdClick("rewarded")
        // The end callback, destroy and a click after destroy together leave only a single hide.
        assertEquals(listOf("hide"), recorder.take())
    }

    @Test
    fun aPlayableBannerThatTheSdkDoesNotGiveReportsAnError() {
        onMain { VungleInitializer.initialize(activity, mapOf("appID" to "app"), MutableStateFlow(Privacy(null, null, null))) }
        val banner = VungleBannerFactory.create(activity, Screen(activity), null, "p", emptyMap(), recorder).value()
        VungleInterstitialFactory.create(activity, "p", emptyMap(), Recorder()).value().load()
        idle()
        Vungle.context = null
        // With an interstitial loaded on placement p and the SDK's context then cleared, the
        // banner on p reports error synchronously, before any idle.
        banner.load()
        assertEquals(listOf("error"), recorder.take())
    }
}
