package mobi.renreria.sdk.internal.core.ad.baseinterstitial

/**
 * An ad in [CachedAdQueue]. Items sort with the higher price first and, at one price, the lower
 * priority number first.
 */
internal class QueueItem<T : InterstitialAd>(
    val ad: T,
    val isBid: Boolean,
    val price: Long,
    val priority: Int,
) : Comparable<QueueItem<T>> {

    override fun compareTo(other: QueueItem<T>): Int =
        if (price != other.price) other.price.compareTo(price) else priority.compareTo(other.priority)
}
