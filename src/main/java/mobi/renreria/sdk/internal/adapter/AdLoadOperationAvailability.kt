package mobi.renreria.sdk.internal.adapter

/**
 * Whether an ad may start loading now; some networks allow one live ad per placement.
 */
interface AdLoadOperationAvailability {
    val isAdLoadOperationAvailable: Boolean
}

/**
 * For ads of networks that set no such limit.
 */
object AlwaysReadyToLoadAd : AdLoadOperationAvailability {
    override val isAdLoadOperationAvailable = true
}
