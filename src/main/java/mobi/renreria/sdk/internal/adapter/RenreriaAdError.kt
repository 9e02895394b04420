package mobi.renreria.sdk.internal.adapter

/**
 * Why an ad failed.
 */
data class RenreriaAdError(val message: String)
