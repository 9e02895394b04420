/*
 * Uses placement 1001 to check three things: an interstitial and a rewarded ad on one placement
 * cannot both load, a destroyed ad frees the placement, and a non-numeric placement id gives
 * errors for both load and show.
 */
package mobi.renreria.adapter

import android.app.Activity
import mobi.renreria.Recorder
import mobi.renreria.adapter.inmobi.interstitial.InMobiInterstitialFactory
import mobi.renreria.adapter.inmobi.rewardedinterstitial.InMobiRewardedInterstitialFactory
import mobi.renreria.idle
import mobi.renreria.value
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InMobiAdapterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val recorder = Recorder()

    @Test
    fun onePlacementServesOneLiveAdAtATime() {
        val interstitial = InMobiInterstitialFactory.create(activity, "1001", emptyMap(), recorder).value()
        val waiting = InMobiRewardedInterstitialFactory.create(activity, "1001", emptyMap(), recorder).value()
        assertTrue(interstitial.isAdLoadOperationAvailable)
        // The interstitial, created first, holds placement 1001, so the rewarded ad made second
        // reports no load available.
        assertFalse(waiting.isAdLoadOperationAvailable)
        interstitial.load()
        idle()
        interstitial.show()
        idle()
        assertEquals(listOf("load", "show", "impression", "hide"), recorder.take())

        interstitial.load()
        interstitial.destroy()
        waiting.destroy()
        idle()
        // A load cut short by destroy before the looper runs produces no callbacks, and destroying
        // the waiting ad adds none either.
        assertEquals(emptyList<String>(), recorder.take())

        val rewarded = InMobiRewardedInterstitialFactory.create(activity, "1001", emptyMap(), recorder).value()
        assertTrue(rewarded.isAdLoadOperationAvailable)
        rewarded.load()
        idle()
        rewarded.show()
        idle()
        rewarded.destroy()
        // The rewarded flow adds reward between impression and hide.
        assertEquals(listOf("load", "show", "impression", "reward", "hide"), recorder.take())
    }

    @Test
    fun nonNumericIdIsPlacementZeroWhichDoesNotLoad() {
        val ad = InMobiInterstitialFactory.create(activity, "abc", emptyMap(), recorder).value()
        ad.load()
        idle()
        ad.show()
        idle()
        ad.destroy()
        // Both load and show report error, and destroy adds nothing.
        assertEquals(listOf("error", "error"), recorder.take())
    }
}
