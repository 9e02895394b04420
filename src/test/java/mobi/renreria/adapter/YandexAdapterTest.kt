/*
 * Tests two parts of the Yandex adapter. The initializer passes on only known GDPR consent, and
 * only from the first privacy flow. A banner is added to the container at 320 by 50, reports load,
 * show, impression and click, ignores clicks after destroy, and fails on an empty block id.
 */
package mobi.renreria.adapter

import android.app.Activity
import kotlinx.coroutines.flow.MutableStateFlow
import mobi.renreria.Recorder
import mobi.renreria.Screen
import mobi.renreria.adapter.yandex.banner.YandexBannerFactory
import mobi.renreria.adapter.yandex.core.YandexInitializer
import mobi.renreria.idle
import mobi.renreria.logs
import mobi.renreria.onMain
import mobi.renreria.sdk.internal.adapter.Privacy
import mobi.renreria.value
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YandexAdapterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val recorder = Recorder()

    @Test
    fun initializeForwardsKnownConsentOfTheFirstPrivacyOnly() {
        val privacy = MutableStateFlow(Privacy(gdprConsent = null, ccpaDoNotSell = true, underAgeOfConsent = null))
        onMain { YandexInitializer.initialize(activity, emptyMap(), privacy) }
        onMain { YandexInitializer.initialize(activity, emptyMap(), MutableStateFlow(Privacy(false, null, null))) }
        privacy.value = Privacy(gdprConsent = true, ccpaDoNotSell = null, underAgeOfConsent = null)
        idle()
        // Trace: the first flow's null consent logs nothing and the second call's false is
        // ignored. The later true on the first flow logs setUserConsent true.
        assertEquals(listOf("setUserConsent true"), logs("Yandex"))
    }

    @Test
    fun bannerShowsInTheContainerUntilDestroyed() {
        val screen = Screen(activity)
        val banner = YandexBannerFactory.create(activity, screen, null, "block", emptyMap(), recorder).value()
        banner.load()
        idle()
        val view = screen.layout.getChildAt(0)
        assertEquals(320 to 50, view.layoutParams.width to view.layoutParams.height)
        view.performClick()
        banner.destroy()
        // Clicking after destroy records no second click.
        view.performClick()
        assertEquals(listOf("load", "show", "impression", "click"), recorder.take())
        assertEquals(0, screen.layout.childCount)

        // An empty block id still creates a banner, but its load reports only error.
        YandexBannerFactory.create(activity, screen, null, "", emptyMap(), recorder).value().load()
        idle()
        assertEquals(listOf("error"), recorder.take())
    }
}
