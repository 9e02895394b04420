/*
 * Adapts an IQzone banner view to the SDK's Banner contract. load passes the current GDPR flags
 * from IQzoneInitializer and requests an ad, with this object as the listener for IQzone events.
 * Each handled event is moved to the main thread before it reaches the listener or the container.
 * Once destroy clears adView, callbacks that are queued or arrive later find null and do nothing.
 */
package mobi.renreria.adapter.iqzone.banner

import android.app.Activity
import com.iqzone.android.AdEventsListener
import com.iqzone.android.IQzoneBannerView
import mobi.renreria.adapter.iqzone.core.IQzoneInitializer
import mobi.renreria.sdk.internal.adapter.Banner
import mobi.renreria.sdk.internal.adapter.BannerContainer
import mobi.renreria.sdk.internal.adapter.BannerListener

class IQzoneBanner(
    activity: Activity,
    private val container: BannerContainer,
    private val adUnitId: String,
    private val listener: BannerListener,
) : Banner, AdEventsListener {

    private var adView: IQzoneBannerView? = IQzoneBannerView(activity)

    override fun load() {
        adView?.let {
            it.setGDPRApplies(IQzoneInitializer.gdpr, IQzoneInitializer.gdprConsent)
            it.loadAd(adUnitId, 0, this, emptyMap())
        }
    }

    /**
     * The view is detached and removed before adView is nulled, and a second call finds null and
     * returns without acting.
     */
    override fun destroy() {
        adView?.let {
            it.onDetached()
            container.onRemove(it)
            adView = null
        }
    }

    /**
     * On success the listener hears onLoad first, then the view is added to the container, then
     * onShow follows, in that order.
     */
    override fun adLoaded() {
        IQzoneInitializer.toMainThread {
            adView?.let {
                listener.onLoad()
                container.onAdd(it)
                listener.onShow()
            }
        }
    }

    override fun adImpression() {
        IQzoneInitializer.toMainThread {
            adView?.let {
                listener.onImpression()
            }
        }
    }

    override fun adClicked() {
        IQzoneInitializer.toMainThread {
            adView?.let {
                listener.onClick()
            }
        }
    }

    override fun adFailedToLoad() {
        IQzoneInitializer.toMainThread {
            adView?.let {
                listener.onError()
            }
        }
    }

    /**
     * Dismissal and video events are not forwarded to the banner listener.
     */
    override fun adDismissed() {
    }

    override fun videoStarted() {
    }

    override fun videoCompleted(skipped: Boolean) {
    }
}
