package mobi.renreria.sdk.internal.adapter

/**
 * Gives a network's bid token for an auction request, or null while it has none.
 */
interface BidTokenSource {
    suspend operator fun invoke(): String?
}
