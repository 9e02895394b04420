package mobi.renreria.sdk.internal.adapter

import mobi.renreria.sdk.internal.common.Destroyable

/**
 * A network's interstitial: it loads, then shows; its listener hears how both go.
 */
interface Interstitial : AdLoadOperationAvailability, Destroyable {
    fun load()
    fun show()
}
