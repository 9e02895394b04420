package mobi.renreria.sdk.internal.core.ad.suspendable

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import mobi.renreria.sdk.internal.adapter.AdLoadOperationAvailability
import mobi.renreria.sdk.internal.adapter.RenreriaAdError
import mobi.renreria.sdk.internal.common.Destroyable
import mobi.renreria.sdk.internal.common.Result
import mobi.renreria.sdk.internal.core.ad.AdHandle
import mobi.renreria.sdk.internal.core.ad.baseinterstitial.InterstitialAd
import mobi.renreria.sdk.internal.core.ad.networkName
import mobi.renreria.sdk.publisher.RenreriaImpressionData

/**
 * What the suspendable ads over an adapter's ad [A] share: the adapter's callbacks become events
 * of type [E], load() waits for the adapter's onLoad (true) or onError (false), the impression
 * data is known from the load on, and a factory's failure or the adapter's error is the last
 * error.
 */
internal abstract class AdapterSuspendableAd<E, A>(
    final override val network: AdHandle.Network,
    final override val adUnitId: String,
    final override val priceMicroDollars: Long?,
    private val loadAd: (A) -> Unit,
    private val showAd: (A) -> Unit,
) : InterstitialAd where A : AdLoadOperationAvailability, A : Destroyable {

    protected val events = MutableSharedFlow<E>(extraBufferCapacity = 64)
    private val lastError = MutableStateFlow<RenreriaAdError?>(null)
    val lastErrorEvent: StateFlow<RenreriaAdError?> = lastError

    final override var ilrd: RenreriaImpressionData? = null
        private set

    private var pendingLoad: CompletableDeferred<Boolean>? = null

    /**
     * The adapter's ad made by its factory, or null when the factory failed.
     */
    protected abstract val ad: A?

    protected fun <T : A> created(result: Result<T, String?>): T? = when (result) {
        is Result.Success -> result.value
        is Result.Failure -> {
            lastError.value = RenreriaAdError(result.error ?: "$networkName $adUnitId was not created")
            null
        }
    }

    final override val isAdLoadOperationAvailable: Boolean
        get() = ad?.isAdLoadOperationAvailable == true

    final override suspend fun load(): Boolean {
        val ad = ad ?: return false
        val loaded = CompletableDeferred<Boolean>()
        pendingLoad = loaded
        loadAd(ad)
        return loaded.await()
    }

    final override fun show() {
        ad?.let(showAd)
    }

    final override fun destroy() {
        ad?.destroy()
    }

    protected fun emit(event: E) {
        events.tryEmit(event)
    }

    protected fun onLoaded(event: E) {
        ilrd = RenreriaImpressionData(networkName, adUnitId, priceMicroDollars)
        pendingLoad?.complete(true)
        emit(event)
    }

    protected fun onFailed(event: E) {
        lastError.value = RenreriaAdError("$networkName $adUnitId failed")
        pendingLoad?.complete(false)
        emit(event)
    }
}
