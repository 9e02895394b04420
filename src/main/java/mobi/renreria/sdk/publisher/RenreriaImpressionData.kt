package mobi.renreria.sdk.publisher

/**
 * Who served an ad's impression and what it earned: the network, the ad unit and the price in
 * micro dollars.
 */
data class RenreriaImpressionData(
    val networkName: String,
    val adUnitId: String,
    val priceMicroDollars: Long?,
)
