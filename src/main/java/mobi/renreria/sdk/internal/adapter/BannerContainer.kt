package mobi.renreria.sdk.internal.adapter

import android.view.View

/**
 * Where banners show, handed in by the SDK's caller.
 */
interface BannerContainer {
    fun onAdd(view: View)
    fun onRemove(view: View)
}
