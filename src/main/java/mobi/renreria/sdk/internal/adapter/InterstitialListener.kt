/*
 * Callbacks handed to an interstitial factory; AdapterSuspendableInterstitial turns each into one
 * event.
 */
package mobi.renreria.sdk.internal.adapter

interface InterstitialListener {
    fun onLoad()
    fun onError()
    fun onShow()
    fun onImpression()
    fun onClick()
    fun onComplete()
    fun onSkip()
    fun onHide()
}
