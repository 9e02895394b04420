/*
 * Builds Unity Ads rewarded ads on one placement. A second ad there cannot load, showing before
 * loading fails, a loaded ad runs through reward to hide, and an empty placement fails.
 */
package mobi.renreria.adapter

import android.app.Activity
import mobi.renreria.Recorder
import mobi.renreria.adapter.unityads.rewardedinterstitial.UnityAdsRewardedInterstitialFactory
import mobi.renreria.idle
import mobi.renreria.value
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnityAdsAdapterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val recorder = Recorder()

    @Test
    fun rewardedAdHearsItsPlacementThroughTheManager() {
        val ad = UnityAdsRewardedInterstitialFactory.create(activity, "rewardedVideo", emptyMap(), recorder).value()
        val waiting = UnityAdsRewardedInterstitialFactory.create(activity, "rewardedVideo", emptyMap(), Recorder()).value()
        // Another ad already holds the rewardedVideo placement, so this one cannot load.
        assertFalse(waiting.isAdLoadOperationAvailable)
        waiting.destroy()
        ad.show()
        idle()
        // Show before any load gives error followed by hide.
        assertEquals(listOf("error", "hide"), recorder.take())
        ad.load()
        idle()
        ad.show()
        idle()
        assertEquals(listOf("load", "show", "impression", "reward", "hide"), recorder.take())

        val other = Recorder()
        val unnamed = UnityAdsRewardedInterstitialFactory.create(activity, "", emptyMap(), other).value()
        unnamed.load()
        idle()
        unnamed.destroy()
        ad.destroy()
        // After the empty-placement load and both destroys, each recorder holds exactly one error.
        assertEquals(listOf("error") to listOf("error"), recorder.take() to other.take())
    }
}
