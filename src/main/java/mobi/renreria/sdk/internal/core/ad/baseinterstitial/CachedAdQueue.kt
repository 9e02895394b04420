/*
 * Keeps a bounded, sorted cache of loaded interstitial ads for one placement, fed by two
 * suspending entry points: bid ads, which may replace a cached item, and waterfall ads, which only
 * fill free slots. Both paths build an ad through a caller's factory, load it with loadOrDestroyAd
 * on the queue's own scope, and add it with addQueueItem only on success. The items list drives
 * availableSlots, hasAdsFlow and impressionDataFlow, which are refreshed after each add, poll or
 * removal. A cached item leaves the queue when its lifetime ends, when it reports impression data,
 * or when pollAd hands it to the caller.
 */
package mobi.renreria.sdk.internal.core.ad.baseinterstitial

import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

import mobi.renreria.sdk.internal.RenreriaLogger
import mobi.renreria.sdk.internal.common.Destroyable
import mobi.renreria.sdk.internal.common.service.AppLifecycleService
import mobi.renreria.sdk.internal.common.service.ConnectionStatusService
import mobi.renreria.sdk.internal.core.ad.AdHandle
import mobi.renreria.sdk.internal.core.ad.networkName
import mobi.renreria.sdk.internal.core.api.config.PlacementType
import mobi.renreria.sdk.publisher.RenreriaImpressionData

internal class CachedAdQueue<T : InterstitialAd>(
    private val maxCapacity: Int,

    /**
     * minutes
     */
    private val cachedAdLifetimeMinutes: Int,

    private val connectionStatusService: ConnectionStatusService,
    private val appLifecycleService: AppLifecycleService,

    placementType: PlacementType,
) : Destroyable {

    private val logTag = "RenreriaWaterfall$placementType"

    /**
     * SupervisorJob keeps one failing child, such as an expiry watcher or a load, from cancelling
     * its siblings; coroutines launched here run on Dispatchers.Main.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var metered: Boolean = false

    private fun setMetered(metered: Boolean) {
        this.metered = metered
        updateAvailableSlots()
    }

    private val items = mutableListOf<QueueItem<T>>()
    /**
     * Maps each cached item to the parent job of its two expiry watchers; the entry is dropped
     * whenever the item leaves the queue.
     */
    private val itemJobs = mutableMapOf<QueueItem<T>, Job>()

    private val availableSlots = MutableStateFlow(items.size)

    private fun updateAvailableSlots() {
        // On metered or unknown connections only a single ad is kept cached
        val maxAdCount = if (metered) 1 else maxCapacity
        // For example, with maxCapacity 3 and two cached ads, a metered connection gives max(0, 1
        // - 2) = 0 free slots, while an unmetered one gives 1.
        availableSlots.value = max(0, maxAdCount - items.size)
    }

    private val impressionData = MutableStateFlow<RenreriaImpressionData?>(null)
    val impressionDataFlow: StateFlow<RenreriaImpressionData?> = impressionData

    private fun updateImpressionData() {
        // Exposes the head item's impression data, or null when the queue is empty.
        impressionData.value = items.firstOrNull()?.ad?.ilrd
    }

    /**
     * Reads items each time availableSlots takes a new value.
     */
    val hasAdsFlow: StateFlow<Boolean> = availableSlots.map {
        items.isNotEmpty()
    }.stateIn(scope, SharingStarted.Eagerly, false)

    init {
        scope.launch {
            // Null connection info is treated as metered.
            connectionStatusService.currentConnectionInfoEvent.collect { info ->
                setMetered(info == null || info.isMetered)
            }
        }
    }

    override fun destroy() {
        // Cancelling the scope stops every expiry watcher and pending load, so the map can be
        // cleared without cancelling jobs one by one.
        scope.cancel()
        itemJobs.clear()
        items.forEach { it.ad.destroy() }
        items.clear()
        impressionData.value = null
    }

    fun peekAd(): AdHandle? = items.firstOrNull()?.ad

    /**
     * The head ad is returned without being destroyed, so the caller owns it; cancelling its job
     * keeps the expiry watchers from destroying it later.
     */
    fun pollAd(): T? {
        if (items.isEmpty()) {
            return null
        }
        val item = items.removeAt(0)
        cancelItemJob(item)
        updateAvailableSlots()
        updateImpressionData()
        return item.ad
    }

    private fun removeQueueItem(item: QueueItem<T>?) {
        if (item == null) return
        cancelItemJob(item)
        // Destroys the ad only if it was still queued, so a polled or already removed ad is left
        // alone.
        if (items.remove(item)) {
            item.ad.destroy()
        }
        updateAvailableSlots()
        updateImpressionData()
    }

    private fun cancelItemJob(item: QueueItem<T>) {
        itemJobs[item]?.cancel()
        itemJobs.remove(item)
    }

    private suspend fun loadOrDestroyAd(ad: InterstitialAd, loadTimeoutMillis: Long): AdLoadOperationStatus {
        // Starting as failed means any exception other than a timeout, including cancellation,
        // leaves a non-success status, so the finally block destroys the ad before the exception
        // propagates.
        var status = AdLoadOperationStatus.AdLoadFailed
        try {
            appLifecycleService.awaitAppResume()
            connectionStatusService.awaitConnection()

            if (!ad.isAdLoadOperationAvailable) {
                status = AdLoadOperationStatus.AdLoadOperationUnavailable
            } else {
                val loadResult = withTimeout(loadTimeoutMillis) {
                    ad.load()
                }
                if (loadResult) {
                    status = AdLoadOperationStatus.AdLoadSuccess
                }
            }
        } catch (e: TimeoutCancellationException) {
            RenreriaLogger.info(logTag, "onLoadFailedTimeout() network: ${ad.networkName}, id: ${ad.adUnitId}")
            status = AdLoadOperationStatus.AdLoadTimeout
        } finally {
            if (status != AdLoadOperationStatus.AdLoadSuccess) {
                ad.destroy()
            }
        }
        return status
    }

    private fun addQueueItem(item: QueueItem<T>) {
        items.add(item)
        // Depends on QueueItem's own ordering; enqueueBidAd reads the first bid item and the last
        // item of this sorted list.
        items.sort()

        // Whichever child finishes first, the lifetime delay or the first non-null impression
        // data, removes the item, and that removal cancels this parent job and so the other child.
        itemJobs[item] = scope.launch {
            launch {
                delay(TimeUnit.MINUTES.toMillis(cachedAdLifetimeMinutes.toLong()))
                removeQueueItem(item)
            }
            launch {
                item.ad.impressionDataFlow.first { it != null }
                removeQueueItem(item)
            }
        }

        updateAvailableSlots()
        updateImpressionData()
    }

    suspend fun enqueueBidAd(
        price: Long,
        loadTimeoutMillis: Long,
        createBidAd: suspend () -> T,
    ): AdLoadOperationStatus {
        // Bid loads run one at a time: each caller waits until the loading flag set below is
        // cleared.
        while (loading.value) {
            loading.first { !it }
        }

        val loadBidAd = scope.async {
            // A cached bid priced above the offer rejects it outright.
            val minBid = items.firstOrNull { it.isBid }
            if (minBid != null && minBid.price > price) {
                return@async AdLoadOperationStatus.AdLoadFailed
            }

            val slotsAvailable = availableSlots.value
            val lastItem = items.lastOrNull()
            if (lastItem != null) {
                // For example, with no free slots and a last item priced 20, a bid of 10 fails
                // here, while a bid of 40 goes on and marks that last item for replacement.
                if (lastItem.price > price && slotsAvailable == 0) {
                    return@async AdLoadOperationStatus.AdLoadFailed
                }
            }
            var itemToRemove: QueueItem<T>? = null
            if (minBid == null) {
                itemToRemove = if (slotsAvailable == 0) {
                    lastItem
                } else {
                    null
                }
            } else {
                // An existing bid is always the one replaced by a new bid, even when slots are
                // free.
                itemToRemove = minBid
            }

            val loadAd = try {
                createBidAd()
            } catch (e: Exception) {
                // A factory that throws is reported as a plain load failure.
                null
            } ?: return@async AdLoadOperationStatus.AdLoadFailed

            val status = loadOrDestroyAd(loadAd, loadTimeoutMillis)
            if (status == AdLoadOperationStatus.AdLoadSuccess) {
                removeQueueItem(itemToRemove)
                // The displaced item is removed only after the new ad has loaded, so a failed load
                // leaves the queue unchanged.
                addQueueItem(QueueItem(loadAd, true, price, 0))
            }

            status
        }

        try {
            // The finally block clears the flag even if the load throws or the caller is
            // cancelled.
            loading.value = true
            return loadBidAd.await()
        } finally {
            loading.value = false
        }
    }

    private val loading = MutableStateFlow(false)
    private val inFlightLoads = MutableStateFlow(0)

    suspend fun enqueueWaterfallAd(
        price: Long,
        priority: Int,
        loadTimeoutMillis: Long,
        createWaterfallAd: suspend () -> T,
    ): AdLoadOperationStatus {
        // For example, with two free slots and two waterfall loads in flight, a third caller waits
        // until a load finishes or a slot frees up; the loop checks again after each wake-up.
        while (inFlightLoads.value >= availableSlots.value) {
            inFlightLoads.combine(availableSlots) { inFlight, slots -> inFlight to slots }.first { (inFlight, slots) ->
                inFlight < slots
            }
        }

        val loadWaterfallAd = scope.async {
            val loadAd = try {
                createWaterfallAd()
            } catch (e: Exception) {
                null
            } ?: return@async AdLoadOperationStatus.AdLoadFailed

            val status = loadOrDestroyAd(loadAd, loadTimeoutMillis)
            if (status == AdLoadOperationStatus.AdLoadSuccess) {
                addQueueItem(QueueItem(loadAd, false, price, priority))
            }

            status
        }

        try {
            // Counts this load against the free slots until it finishes, whatever its outcome.
            inFlightLoads.value += 1
            return loadWaterfallAd.await()
        } finally {
            inFlightLoads.value -= 1
        }
    }
}
