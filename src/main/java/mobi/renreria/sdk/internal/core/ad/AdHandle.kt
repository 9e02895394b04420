package mobi.renreria.sdk.internal.core.ad

import mobi.renreria.sdk.publisher.RenreriaImpressionData

/**
 * An ad the SDK holds: the network serving it, its ad unit, its price and, once loaded, its
 * impression data (ilrd).
 */
interface AdHandle {
    val network: Network
    val adUnitId: String
    val priceMicroDollars: Long?
    val ilrd: RenreriaImpressionData?

    /**
     * The networks the SDK has adapters for.
     */
    enum class Network { AdColony, InMobi, IQzone, UnityAds, Vungle, Yandex }
}

val AdHandle.networkName: String
    get() = network.name
