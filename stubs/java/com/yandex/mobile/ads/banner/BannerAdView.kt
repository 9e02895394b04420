/*
 * Stand-in for the Yandex Mobile Ads SDK's banner (com.yandex.mobile.ads.banner), an ad network
 * SDK this build can't have: only the members the Yandex adapter calls. No ad is fetched: after a
 * main-thread hop a banner of a block loads, one of a blank block fails; a tap on it leaves the
 * app for the advertiser's page.
 */
package com.yandex.mobile.ads.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError

class AdSize(val width: Int, val height: Int) {
    companion object {
        val BANNER_320x50 = AdSize(320, 50)
    }
}

interface BannerAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdRequestError)
    fun onLeftApplication()
    fun onReturnedToApplication()
}

class BannerAdView(context: Context) : FrameLayout(context) {
    private var blockId = ""
    private var listener: BannerAdEventListener? = null

    init {
        setOnClickListener { listener?.onLeftApplication() }
    }

    fun setBlockId(blockId: String) {
        this.blockId = blockId
    }

    fun setAdSize(size: AdSize) {
        val density = resources.displayMetrics.density
        layoutParams = ViewGroup.LayoutParams((size.width * density).toInt(), (size.height * density).toInt())
    }

    fun setBannerAdEventListener(listener: BannerAdEventListener?) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            if (blockId.isBlank()) listener?.onAdFailedToLoad(AdRequestError(2, "no block id"))
            else listener?.onAdLoaded()
        }
    }

    fun destroy() {
        listener = null
    }
}
