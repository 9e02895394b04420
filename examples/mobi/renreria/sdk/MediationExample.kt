/*
 * Example: plays the mediation SDK core's part, the adapters' caller, under Robolectric: starts
 * each network, makes, loads, shows and destroys one ad of each kind through each factory, then
 * caches interstitials in a CachedAdQueue and serves its head, and prints what happens. The ad
 * networks are the stand-ins under stubs/, which log what they get.
 * Run: mvn -B -q test -Dtest=MediationExample
 */
package mobi.renreria.sdk

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import mobi.renreria.Recorder
import mobi.renreria.Screen
import mobi.renreria.adapter.adcolony.banner.AdColonyBannerFactory
import mobi.renreria.adapter.adcolony.banner.AdColonyBidBannerFactory
import mobi.renreria.adapter.adcolony.core.AdColonyInitializer
import mobi.renreria.adapter.adcolony.interstitial.AdColonyBidInterstitialFactory
import mobi.renreria.adapter.adcolony.interstitial.AdColonyInterstitialFactory
import mobi.renreria.adapter.adcolony.rewardedinterstitial.AdColonyBidRewardedInterstitialFactory
import mobi.renreria.adapter.inmobi.interstitial.InMobiInterstitialFactory
import mobi.renreria.adapter.inmobi.rewardedinterstitial.InMobiRewardedInterstitialFactory
import mobi.renreria.adapter.iqzone.banner.IQzoneBannerFactory
import mobi.renreria.adapter.iqzone.core.IQzoneInitializer
import mobi.renreria.adapter.iqzone.interstitial.IQzoneInterstitialFactory
import mobi.renreria.adapter.iqzone.rewardedinterstitial.IQzoneRewardedInterstitialFactory
import mobi.renreria.adapter.unityads.rewardedinterstitial.UnityAdsRewardedInterstitialFactory
import mobi.renreria.adapter.vungle.banner.VungleBannerFactory
import mobi.renreria.adapter.vungle.banner.VungleBidBannerFactory
import mobi.renreria.adapter.vungle.core.VungleBidTokenSource
import mobi.renreria.adapter.vungle.core.VungleInitializer
import mobi.renreria.adapter.vungle.interstitial.VungleBidInterstitialFactory
import mobi.renreria.adapter.vungle.interstitial.VungleInterstitialFactory
import mobi.renreria.adapter.vungle.rewardedinterstitial.VungleBidRewardedInterstitialFactory
import mobi.renreria.adapter.vungle.rewardedinterstitial.VungleRewardedInterstitialFactory
import mobi.renreria.adapter.yandex.banner.YandexBannerFactory
import mobi.renreria.adapter.yandex.core.YandexInitializer
import mobi.renreria.idle
import mobi.renreria.onMain
import mobi.renreria.onMainAsync
import mobi.renreria.sdk.internal.adapter.Banner
import mobi.renreria.sdk.internal.adapter.Interstitial
import mobi.renreria.sdk.internal.adapter.InterstitialListener
import mobi.renreria.sdk.internal.adapter.Privacy
import mobi.renreria.sdk.internal.adapter.RewardedInterstitial
import mobi.renreria.sdk.internal.common.AppServiceLocator
import mobi.renreria.sdk.internal.common.Destroyable
import mobi.renreria.sdk.internal.common.Result
import mobi.renreria.sdk.internal.common.service.AppLifecycleService
import mobi.renreria.sdk.internal.common.service.ConnectionStatusService
import mobi.renreria.sdk.internal.core.ad.AdHandle.Network
import mobi.renreria.sdk.internal.core.ad.baseinterstitial.CachedAdQueue
import mobi.renreria.sdk.internal.core.ad.networkName
import mobi.renreria.sdk.internal.core.ad.suspendable.AdapterSuspendableInterstitial
import mobi.renreria.sdk.internal.core.api.config.PlacementType
import mobi.renreria.sdk.publisher.CacheableInterstitialAd
import mobi.renreria.value
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The activity and screen fields are built when the test instance is made, before run() starts.
 */
@RunWith(RobolectricTestRunner::class)
class MediationExample {

    /**
     * Only create() is called here, so the activity is not yet started; run() starts, resumes and
     * shows it only after building the connection and lifecycle services.
     */
    private val controller = Robolectric.buildActivity(Activity::class.java).create()
    private val activity = controller.get()
    /**
     * Every banner factory gets screen as its container, and its layout's child count is printed
     * after each banner loads and again after each ad is destroyed.
     */
    private val screen = Screen(activity)

    /**
     * The opt-in covers Deferred.getCompleted, which reads the loads' results below and which
     * kotlinx.coroutines marks as experimental.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun run() {
        // Sends android.util.Log output to standard output, so log lines appear among this test's
        // println lines.
        ShadowLog.stream = System.out
        // The SDK's start, before its activity resumes, on an unmetered network.
        AppServiceLocator.appContext = activity.applicationContext
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)!!
        // The active network's shadow capabilities get NET_CAPABILITY_NOT_METERED before
        // ConnectionStatusService is constructed on the next lines.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        })
        val connection = ConnectionStatusService(activity)
        val lifecycle = AppLifecycleService(activity)
        controller.start().resume().visible()
        // The initializers take a StateFlow<Privacy>, and a MutableStateFlow is passed to them, so
        // the value set further down reaches each of them through that same flow.
        val privacy = MutableStateFlow(Privacy(gdprConsent = true, ccpaDoNotSell = false, underAgeOfConsent = false))

        println("== networks start")
        // Each Triple holds a label, an initializer and its config. The AdColony zone IDs listed
        // here, zone1 and zone2, are the zones the AdColony ads below request. Each printed value
        // is the simple class name of the InitializationResult, so a line reads like AdColony:
        // Success or AdColony: Error.
        listOf(
            Triple("AdColony", AdColonyInitializer, mapOf("appID" to "app1", "zoneIds" to "zone1,zone2")),
            Triple("IQzone", IQzoneInitializer, emptyMap()),
            Triple("Vungle", VungleInitializer, mapOf("appID" to "app1")),
            Triple("Yandex", YandexInitializer, emptyMap()),
        ).forEach { (name, initializer, config) ->
            println("$name: ${onMain { initializer.initialize(activity, config, privacy) }::class.simpleName}")
        }
        println("Vungle bid token: ${onMain { VungleBidTokenSource() }}")
        // Changes every privacy field after the networks have started: consent is withdrawn,
        // do-not-sell is set, and age of consent becomes null; idle() runs before any ad is made.
        privacy.value = Privacy(gdprConsent = false, ccpaDoNotSell = true, underAgeOfConsent = null)
        idle()

        println("== banners")
        // Banners pass null for refreshSeconds. The bid variants add a bid ID and a markup string
        // after the zone or placement ID, and Vungle's bid banner passes null params.
        banner("AdColony") { AdColonyBannerFactory.create(activity, screen, null, "zone1", emptyMap(), it) }
        banner("AdColony bid") { AdColonyBidBannerFactory.create(activity, screen, null, "zone1", "bid1", "<adm>", emptyMap(), it) }
        banner("IQzone") { IQzoneBannerFactory.create(activity, screen, null, "iqzone-banner", emptyMap(), it) }
        banner("Vungle") { VungleBannerFactory.create(activity, screen, null, "vungle-banner", emptyMap(), it) }
        banner("Vungle bid") { VungleBidBannerFactory.create(activity, screen, null, "vungle-banner", "bid2", "<adm>", null, it) }
        banner("Yandex") { YandexBannerFactory.create(activity, screen, null, "R-M-1-1", emptyMap(), it) }

        println("== interstitials")
        // Interstitials take no container; AdColony's ads use zone2, one of the zone IDs AdColony
        // was started with.
        interstitial("AdColony") { AdColonyInterstitialFactory.create(activity, "zone2", emptyMap(), it) }
        interstitial("AdColony bid") { AdColonyBidInterstitialFactory.create(activity, "zone2", "bid3", "<adm>", emptyMap(), it) }
        interstitial("InMobi") { InMobiInterstitialFactory.create(activity, "1001", emptyMap(), it) }
        interstitial("IQzone") { IQzoneInterstitialFactory.create(activity, "iqzone-interstitial", emptyMap(), it) }
        interstitial("Vungle") { VungleInterstitialFactory.create(activity, "vungle-interstitial", emptyMap(), it) }
        interstitial("Vungle bid") { VungleBidInterstitialFactory.create(activity, "vungle-interstitial", "bid4", "<adm>", emptyMap(), it) }

        println("== rewarded interstitials")
        // Rewarded ads go through the same load, idle, show, idle steps as interstitials. The same
        // Recorder type serves as their listener, so it also receives reward callbacks such as
        // video started and completed.
        rewarded("AdColony bid") { AdColonyBidRewardedInterstitialFactory.create(activity, "zone2", "bid5", "<adm>", emptyMap(), it) }
        rewarded("InMobi") { InMobiRewardedInterstitialFactory.create(activity, "1002", emptyMap(), it) }
        rewarded("IQzone") { IQzoneRewardedInterstitialFactory.create(activity, "iqzone-rewarded", emptyMap(), it) }
        rewarded("Unity Ads") { UnityAdsRewardedInterstitialFactory.create(activity, "rewardedVideo", emptyMap(), it) }
        rewarded("Vungle") { VungleRewardedInterstitialFactory.create(activity, "vungle-rewarded", emptyMap(), it) }
        rewarded("Vungle bid") { VungleBidRewardedInterstitialFactory.create(activity, "vungle-rewarded", "bid6", "<adm>", null, it) }

        println("== cached ad queue")
        val queue = CachedAdQueue<CacheableInterstitialAd>(3, 30, connection, lifecycle, PlacementType.Interstitial)
        // All three loads are started on the main thread without waiting. Each Deferred is paired
        // with a label so that it can be printed once idle() has run.
        val loads = listOf(
            "IQzone waterfall ad" to onMainAsync {
                // The first argument matches the 1_200_000 micro-dollar price given to cacheable,
                // which is 1.2 dollars; the InMobi ad below is priced at 800_000 and the bid ad at
                // 1_500_000.
                queue.enqueueWaterfallAd(1_200_000, 1, 10_000) {
                    cacheable(Network.IQzone, "iqzone-interstitial", 1_200_000) {
                        IQzoneInterstitialFactory.create(activity, "iqzone-interstitial", emptyMap(), it)
                    }
                }
            },
            "InMobi waterfall ad" to onMainAsync {
                queue.enqueueWaterfallAd(800_000, 2, 10_000) {
                    cacheable(Network.InMobi, "1001", 800_000) { InMobiInterstitialFactory.create(activity, "1001", emptyMap(), it) }
                }
            },
            "AdColony bid ad" to onMainAsync {
                // The bid ad is enqueued with its price and one more number, without the second
                // number the waterfall ads carry.
                queue.enqueueBidAd(1_500_000, 10_000) {
                    cacheable(Network.AdColony, "zone2", 1_500_000) {
                        AdColonyBidInterstitialFactory.create(activity, "zone2", "bid7", "<adm>", emptyMap(), it)
                    }
                }
            },
        )
        idle()
        // getCompleted throws if a Deferred has not completed, so this line needs all three loads
        // to have finished during idle() above.
        loads.forEach { (name, load) -> println("$name: ${load.getCompleted()}") }
        // peekAd may return null, in which case nothing is printed; prices are in micro dollars,
        // so 1_500_000 means 1.5 dollars.
        queue.peekAd()?.let { println("peekAd: ${it.networkName} ${it.adUnitId}, ${it.priceMicroDollars} micro dollars") }
        println("impression data of the head: ${queue.impressionDataFlow.value}")
        // The result of pollAd is forced with !!, so an empty queue ends the run here with a
        // NullPointerException.
        val head = queue.pollAd()!!
        // The collector is launched and given an idle() before head.show() is called, so it is
        // already collecting when show emits events.
        onMainAsync { head.event.collect { println("polled ad: $it") } }
        idle()
        head.show()
        idle()
        println("impression data of the next head: ${queue.impressionDataFlow.value}")
        head.destroy()
        queue.destroy()
    }

    /**
     * Wraps a factory call in a suspendable adapter ad that carries the network, ID and price,
     * then wraps that in the cacheable ad the queue holds.
     */
    private fun cacheable(network: Network, id: String, price: Long, create: (InterstitialListener) -> Result<Interstitial, String?>) =
        CacheableInterstitialAd(AdapterSuspendableInterstitial(network, id, price, create))

    /**
     * The child count printed after load can be compared with the count play prints after destroy,
     * to see the banner's view being added and then removed.
     */
    private fun banner(name: String, create: (Recorder) -> Result<Banner, String?>) =
        play("$name banner", create) {
            load()
            idle()
            println("$name banner views on screen: ${screen.layout.childCount}")
        }

    /**
     * Load and show are each followed by idle() before the next step runs.
     */
    private fun interstitial(name: String, create: (Recorder) -> Result<Interstitial, String?>) =
        play("$name interstitial", create) { load(); idle(); show(); idle() }

    private fun rewarded(name: String, create: (Recorder) -> Result<RewardedInterstitial, String?>) =
        play("$name rewarded interstitial", create) { load(); idle(); show(); idle() }

    /**
     * Makes the ad through its factory with a listener, runs the steps, destroys it and prints the
     * callbacks it made.
     */
    private fun <A : Destroyable> play(label: String, create: (Recorder) -> Result<A, String?>, steps: A.() -> Unit) {
        val recorder = Recorder()
        // One recorder listens to the ad from its creation on, and its callbacks are read only
        // after destroy().
        val ad = create(recorder).value()
        ad.steps()
        ad.destroy()
        println("$label: ${recorder.take()}, views on screen after destroy: ${screen.layout.childCount}")
    }
}
