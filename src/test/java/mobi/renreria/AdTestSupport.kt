/*
 * Shared helpers for the adapter and queue tests. Recorder turns each listener callback into a
 * name that tests read back in batches, and Screen hosts banner views in a FrameLayout that
 * becomes the activity's content. The looper and coroutine helpers start work on the main
 * dispatcher and then drain Robolectric's main looper so that work runs.
 */
package mobi.renreria

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import mobi.renreria.sdk.internal.adapter.BannerContainer
import mobi.renreria.sdk.internal.adapter.BannerListener
import mobi.renreria.sdk.internal.adapter.InterstitialListener
import mobi.renreria.sdk.internal.adapter.RewardedInterstitialListener
import mobi.renreria.sdk.internal.common.Result
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Records the callbacks an adapter's ad makes, by name.
 */
class Recorder : BannerListener, InterstitialListener, RewardedInterstitialListener {
    /**
     * take copies and then clears, so each assertion sees only the callbacks since the previous
     * one.
     */
    private val calls = mutableListOf<String>()

    /**
     * The calls since the last take.
     */
    fun take(): List<String> = calls.toList().also { calls.clear() }

    override fun onLoad() { calls += "load" }
    override fun onError() { calls += "error" }
    override fun onShow() { calls += "show" }
    override fun onImpression() { calls += "impression" }
    override fun onClick() { calls += "click" }
    override fun onComplete() { calls += "complete" }
    override fun onSkip() { calls += "skip" }
    override fun onHide() { calls += "hide" }
    override fun onRewardedVideoStarted() { calls += "videoStarted" }
    override fun onRewardedVideoCompleted() { calls += "videoCompleted" }
    override fun onEligibleForReward() { calls += "reward" }
}

/**
 * The activity's content, where banners show.
 */
class Screen(activity: Activity) : BannerContainer {
    val layout = FrameLayout(activity).also { activity.setContentView(it) }

    override fun onAdd(view: View) = layout.addView(view)
    override fun onRemove(view: View) = layout.removeView(view)
}

/**
 * Runs the main-looper tasks that are due now, which is when work dispatched to Main actually
 * happens.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Moves the looper clock forward and runs delayed tasks as they fall due; tests use it to reach
 * timeouts and expiry.
 */
fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * The block starts only once the main looper runs, so the Deferred is still pending on return.
 */
fun <T> onMainAsync(block: suspend () -> T): Deferred<T> = CoroutineScope(Dispatchers.Main).async { block() }

/**
 * Runs [block] on the main dispatcher until the main thread is idle, and gives its result.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> onMain(block: suspend () -> T): T = onMainAsync(block).also { idle() }.getCompleted()

fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

/**
 * This is an unchecked cast, so a Failure makes the test throw at the point where the ad was
 * created.
 */
fun <T> Result<T, String?>.value(): T = (this as Result.Success).value
