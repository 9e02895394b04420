/*
 * Tests CachedAdQueue, which loads ads through enqueue calls, keeps up to its capacity of loaded
 * ads ordered by price and priority, and serves them through peek and poll. A metered network
 * allows one cached ad. The load timeout runs only while the activity is resumed and a network is
 * connected. Tests drive these conditions through Robolectric's activity controller and network
 * callbacks, and complete loads by idling the main looper. Results are read from the Deferred load
 * status, the hasAds and impression data flows, and the ad events.
 */
package mobi.renreria.sdk

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_METERED
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import mobi.renreria.adapter.adcolony.interstitial.AdColonyInterstitialFactory
import mobi.renreria.adapter.inmobi.rewardedinterstitial.InMobiRewardedInterstitialFactory
import mobi.renreria.adapter.iqzone.interstitial.IQzoneInterstitialFactory
import mobi.renreria.adapter.iqzone.rewardedinterstitial.IQzoneRewardedInterstitialFactory
import mobi.renreria.Recorder
import mobi.renreria.idle
import mobi.renreria.idleFor
import mobi.renreria.onMainAsync
import mobi.renreria.value
import mobi.renreria.sdk.internal.adapter.Interstitial
import mobi.renreria.sdk.internal.adapter.InterstitialListener
import mobi.renreria.sdk.internal.common.Result
import mobi.renreria.sdk.internal.common.service.AppLifecycleService
import mobi.renreria.sdk.internal.common.service.ConnectionStatusService
import mobi.renreria.sdk.internal.core.ad.AdHandle.Network
import mobi.renreria.sdk.internal.core.ad.baseinterstitial.AdLoadOperationStatus.*
import mobi.renreria.sdk.internal.core.ad.baseinterstitial.CachedAdQueue
import mobi.renreria.sdk.internal.core.ad.baseinterstitial.InterstitialAd
import mobi.renreria.sdk.internal.core.ad.suspendable.AdapterSuspendableInterstitial
import mobi.renreria.sdk.internal.core.ad.suspendable.AdapterSuspendableRewardedInterstitial
import mobi.renreria.sdk.internal.core.ad.suspendable.SuspendableInterstitialEvent as Event
import mobi.renreria.sdk.internal.core.ad.suspendable.SuspendableRewardedInterstitialEvent as RewardedEvent
import mobi.renreria.sdk.internal.core.api.config.PlacementType
import mobi.renreria.sdk.publisher.CacheableInterstitialAd
import mobi.renreria.sdk.publisher.CacheableRewardedInterstitialAd
import mobi.renreria.sdk.publisher.RenreriaImpressionData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class CachedAdQueueTest {

    /**
     * The activity is created but not started, so each test chooses when the app counts as
     * resumed.
     */
    private val controller = Robolectric.buildActivity(Activity::class.java).create()
    private val activity = controller.get()
    private val connectivity = activity.getSystemService(ConnectivityManager::class.java)!!
    private val connection = ConnectionStatusService(activity)
    private val lifecycle = AppLifecycleService(activity)
    private val queues = mutableListOf<CachedAdQueue<*>>()

    @After
    fun destroyQueues() = queues.forEach { it.destroy() }

    /**
     * The device's default network changes: metered, unmetered, or none (null).
     */
    private fun network(metered: Boolean?) {
        // Keeps Robolectric's active network and only tells the registered callbacks that it
        // changed or was lost.
        val network = connectivity.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // Capabilities without NOT_METERED read as a metered connection.
        if (metered == false) shadowOf(capabilities).addCapability(NET_CAPABILITY_NOT_METERED)
        shadowOf(connectivity).networkCallbacks.forEach {
            if (metered == null) it.onLost(network) else it.onCapabilitiesChanged(network, capabilities)
        }
        idle()
    }

    private fun resumedOnUnmeteredNetwork() {
        controller.start().resume()
        network(metered = false)
    }

    private fun <T : InterstitialAd> queue(
        capacity: Int, lifetimeMinutes: Int = 30, placementType: PlacementType = PlacementType.Interstitial,
    ) = CachedAdQueue<T>(capacity, lifetimeMinutes, connection, lifecycle, placementType).also { queues += it }

    /**
     * An AdColony interstitial of the zone, unless [create] makes another network's ad.
     */
    private fun interstitial(
        id: String, price: Long, network: Network = Network.AdColony,
        create: (InterstitialListener) -> Result<Interstitial, String?> = { AdColonyInterstitialFactory.create(activity, id, emptyMap(), it) },
    ) = CacheableInterstitialAd(AdapterSuspendableInterstitial(network, id, price, create))

    /**
     * Each load has a 10,000 ms timeout, and the Deferred holds the load status once the queue
     * finishes the load.
     */
    private fun CachedAdQueue<CacheableInterstitialAd>.waterfall(zone: String, price: Long, priority: Int = 0) =
        onMainAsync { enqueueWaterfallAd(price, priority, 10_000) { interstitial(zone, price) } }

    /**
     * Bids take no priority, only price and timeout.
     */
    private fun CachedAdQueue<CacheableInterstitialAd>.bid(zone: String, price: Long) =
        onMainAsync { enqueueBidAd(price, 10_000) { interstitial(zone, price) } }

    /**
     * Polls every ad, giving their ad unit ids in the order served.
     */
    private fun CachedAdQueue<*>.drain() = generateSequence { pollAd() }.map { it.adUnitId }.toList()

    /**
     * Collection starts on Main and one idle subscribes it, so events emitted later during show
     * are appended as the looper runs.
     */
    private fun <E> Flow<E>.recorded() = mutableListOf<E>().also { list -> onMainAsync { collect { list += it } }; idle() }

    @Test
    fun waterfallLoadsWhileSlotsAreFreeAndOrdersByPriceThenPriority() {
        resumedOnUnmeteredNetwork()
        val queue = queue<CacheableInterstitialAd>(capacity = 2)
        // Capacity 2 with three loads: a and b take the slots and finish, while c waits for a free
        // one.
        val loads = listOf(queue.waterfall("a", 100, priority = 2), queue.waterfall("b", 100, priority = 1), queue.waterfall("c", 300))
        idle()
        assertEquals(listOf(true, true, false), loads.map { it.isCompleted })
        // a and b both cost 100, and b, with priority 1, comes out before a, which has priority 2.
        assertEquals("b", queue.pollAd()!!.adUnitId)
        idle()
        assertEquals(listOf(AdLoadSuccess, AdLoadSuccess, AdLoadSuccess), loads.map { it.getCompleted() })
        // Polling b freed a slot, so c loaded, and at 300 it is served before a.
        assertEquals(listOf("c", "a"), queue.drain())
    }

    @Test
    fun meteredConnectionCachesOneAd() {
        controller.start().resume()
        network(metered = true)
        val queue = queue<CacheableInterstitialAd>(capacity = 3)
        val loads = listOf(queue.waterfall("a", 100), queue.waterfall("b", 200))
        idle()
        // On a metered network the capacity-3 queue still lets only a load, and b waits.
        assertEquals(listOf(true, false), loads.map { it.isCompleted })
        network(metered = false)
        // Going unmetered lets b load, and at 200 it is served before a.
        assertEquals(listOf("b", "a"), queue.drain())
    }

    @Test
    fun failedOrUnavailableLoadsAreReportedAndLeaveNothing() {
        resumedOnUnmeteredNetwork()
        val queue = queue<CacheableInterstitialAd>(capacity = 3)
        // Created first, the holder takes IQzone's unit, so the queued IQzone ad on that unit
        // reports AdLoadOperationUnavailable.
        val holder = IQzoneInterstitialFactory.create(activity, "unit", emptyMap(), Recorder()).value()
        // An empty AdColony zone fails to load, giving AdLoadFailed.
        val failed = queue.waterfall("", 100)
        val unavailable = onMainAsync {
            queue.enqueueWaterfallAd(100, 0, 10_000) {
                interstitial("unit", 100, Network.IQzone) { IQzoneInterstitialFactory.create(activity, "unit", emptyMap(), it) }
            }
        }
        idle()
        holder.destroy()
        assertEquals(AdLoadFailed to AdLoadOperationUnavailable, failed.getCompleted() to unavailable.getCompleted())
        // Neither outcome leaves an ad in the queue.
        assertNull(queue.peekAd())
    }

    @Test
    fun aLoadThatThrowsFailsAloneAndLaterLoadsStillWork() {
        resumedOnUnmeteredNetwork()
        val throwing = object : Interstitial {
            override val isAdLoadOperationAvailable = true
            override fun load() = throw IllegalStateException("adapter failed")
            override fun show() {}
            override fun destroy() {}
        }
        val queue = queue<CacheableInterstitialAd>(capacity = 2)
        val thrown = onMainAsync { queue.enqueueWaterfallAd(100, 0, 10_000) { interstitial("throws", 100) { Result.Success(throwing) } } }
        idle()
        // The exception from load completes this Deferred exceptionally instead of with a status.
        assertTrue(thrown.getCompletionExceptionOrNull() is IllegalStateException)
        val later = queue.waterfall("a", 100)
        idle()
        assertEquals(AdLoadSuccess, later.getCompleted())
        // The queue still loads afterwards and reports that it has an ad.
        assertTrue(queue.hasAdsFlow.value)
    }

    @Test
    fun loadTimeoutStartsOnceTheAppIsResumedAndConnected() {
        // The test starts with no network and the activity not resumed.
        network(metered = null)
        var destroyed = false
        val silent = object : Interstitial {
            override val isAdLoadOperationAvailable = true
            override fun load() {}
            override fun show() {}
            override fun destroy() { destroyed = true }
        }
        val queue = queue<CacheableInterstitialAd>(capacity = 1)
        val load = onMainAsync { queue.enqueueWaterfallAd(100, 0, 1_000) { interstitial("silent", 100) { Result.Success(silent) } } }
        network(metered = false)
        // Connected but not resumed: five seconds pass and the 1,000 ms timeout has not fired.
        idleFor(5_000)
        assertFalse(load.isCompleted)
        network(metered = null)
        controller.start().resume()
        // Resumed but offline: again no timeout.
        idleFor(5_000)
        assertFalse(load.isCompleted)
        network(metered = false)
        // Both conditions hold from the reconnect, so the timeout counts from there: it is pending
        // at 998 ms and due at 1,000.
        idleFor(998)
        assertFalse(load.isCompleted)
        idleFor(2)
        assertEquals(AdLoadTimeout, load.getCompleted())
        // Timing out destroys the adapter's ad.
        assertTrue(destroyed)
    }

    @Test
    fun bidsLoadOneAtATimeAndReplaceTheQueuedBidOrTheCheapestItem() {
        resumedOnUnmeteredNetwork()
        val queue = queue<CacheableInterstitialAd>(capacity = 3)
        queue.waterfall("w300", 300)
        idle()
        // Only one bid stays queued: b600 replaces b500, b550 priced under the queued 600 fails,
        // and the empty zone fails to load.
        val bids = listOf(queue.bid("b500", 500), queue.bid("b600", 600), queue.bid("b550", 550), queue.bid("", 700))
        idle()
        assertEquals(listOf(AdLoadSuccess, AdLoadSuccess, AdLoadFailed, AdLoadFailed), bids.map { it.getCompleted() })
        // The replaced b500 is gone, and b600 outranks w300.
        assertEquals(listOf("b600", "w300"), queue.drain())

        val full = queue<CacheableInterstitialAd>(capacity = 1)
        full.waterfall("w300", 300)
        idle()
        val moreBids = listOf(full.bid("b100", 100), full.bid("b400", 400))
        idle()
        // With the single slot taken by w300, b100, priced under it, fails, while b400 replaces
        // it.
        assertEquals(listOf(AdLoadFailed, AdLoadSuccess), moreBids.map { it.getCompleted() })
        assertEquals(listOf("b400"), full.drain())
    }

    @Test
    fun servesTheHighestPricedAdAndFollowsTheHead() {
        resumedOnUnmeteredNetwork()
        val queue = queue<CacheableInterstitialAd>(capacity = 3)
        queue.waterfall("w100", 100)
        queue.waterfall("w200", 200)
        idle()
        assertTrue(queue.hasAdsFlow.value)
        // Impression data and peek both follow the head, which is the 200 ad.
        assertEquals(RenreriaImpressionData("AdColony", "w200", 200), queue.impressionDataFlow.value)
        assertEquals("w200", queue.peekAd()!!.adUnitId)

        val ad = queue.pollAd()!!
        // Polling moves impression data to the new head before the polled ad is shown.
        assertEquals("w100", queue.impressionDataFlow.value!!.adUnitId)
        val events = ad.event.recorded()
        ad.show()
        idle()
        assertEquals(listOf(Event.Show, Event.Impression, Event.Hide), events)
        assertEquals(listOf("w100"), queue.drain())
        idle()
        // Once the queue is empty, hasAdsFlow is false and impression data is null.
        assertFalse(queue.hasAdsFlow.value)
        assertNull(queue.impressionDataFlow.value)
    }

    @Test
    fun adsLeaveAndAreDestroyedOnImpressionOnExpiryAndOnDestroy() {
        resumedOnUnmeteredNetwork()
        // A one-minute lifetime means the expiry case needs only a 60,000 ms advance.
        val queue = queue<CacheableInterstitialAd>(capacity = 3, lifetimeMinutes = 1)
        listOf("w100" to 100L, "w200" to 200L, "w300" to 300L).forEach { (zone, price) -> queue.waterfall(zone, price) }
        idle()
        (queue.peekAd() as CacheableInterstitialAd).show()
        // Showing the head while it is still queued removes it on impression, leaving w200 as
        // head.
        idle()
        val expiring = queue.peekAd() as CacheableInterstitialAd
        assertEquals("w200", expiring.adUnitId)
        // One minute on, w200 and w100, which loaded together, have both expired and left.
        idleFor(60_000)
        assertNull(queue.peekAd())

        queue.waterfall("w400", 400)
        idle()
        val destroyed = queue.peekAd() as CacheableInterstitialAd
        // destroy empties the queue.
        queue.destroy()
        assertNull(queue.peekAd())
        val events = listOf(expiring, destroyed).map { it.event.recorded() }
        expiring.show()
        destroyed.show()
        idle()
        // Neither the expired ad nor the destroyed ad emits any event when shown.
        assertEquals(listOf(emptyList<Event>(), emptyList()), events)
    }

    @Test
    fun rewardedQueueServesAdsThatReward() {
        resumedOnUnmeteredNetwork()
        val queue = queue<CacheableRewardedInterstitialAd>(capacity = 2, placementType = PlacementType.RewardedInterstitial)
        onMainAsync {
            queue.enqueueWaterfallAd(100, 0, 10_000) {
                CacheableRewardedInterstitialAd(AdapterSuspendableRewardedInterstitial(Network.InMobi, "2001", 100) {
                    InMobiRewardedInterstitialFactory.create(activity, "2001", emptyMap(), it)
                })
            }
        }
        onMainAsync {
            queue.enqueueWaterfallAd(200, 0, 10_000) {
                CacheableRewardedInterstitialAd(AdapterSuspendableRewardedInterstitial(Network.IQzone, "rewarded", 200) {
                    IQzoneRewardedInterstitialFactory.create(activity, "rewarded", emptyMap(), it)
                })
            }
        }
        idle()
        // The IQzone ad at 200 is polled, leaving the InMobi ad at 100 as head.
        val ad = queue.pollAd()!!
        val events = ad.event.recorded()
        ad.show()
        idle()
        ad.destroy()
        // The events keep IQzone's order, with the video start before the impression.
        assertEquals(listOf(
            RewardedEvent.Show, RewardedEvent.RewardedVideoStarted, RewardedEvent.Impression,
            RewardedEvent.RewardedVideoCompleted, RewardedEvent.Reward, RewardedEvent.Hide,
        ), events)
        assertEquals(RenreriaImpressionData("InMobi", "2001", 100), queue.impressionDataFlow.value)
    }
}
