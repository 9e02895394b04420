package mobi.renreria.sdk.internal.adapter

import mobi.renreria.sdk.internal.common.Destroyable

/**
 * A network's banner; once loaded it adds its view to its [BannerContainer].
 */
interface Banner : Destroyable {
    fun load()
}
