/*
 * Callbacks a banner adapter uses to report its load, failure, display and clicks.
 */
package mobi.renreria.sdk.internal.adapter

interface BannerListener {
    fun onLoad()
    fun onError()
    fun onShow()
    fun onImpression()
    fun onClick()
}
