/*
 * Stand-in for the Yandex Mobile Ads SDK's common part (com.yandex.mobile.ads.common), an ad
 * network SDK this build can't have: only the members the Yandex adapter calls. It logs the user's
 * consent under the tag "Yandex".
 */
package com.yandex.mobile.ads.common

import android.util.Log

object MobileAds {
    fun setUserConsent(consent: Boolean) {
        Log.i("Yandex", "setUserConsent $consent")
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdRequestError(val code: Int, val description: String)
