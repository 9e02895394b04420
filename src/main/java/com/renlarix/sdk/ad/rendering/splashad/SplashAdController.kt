package com.renlarix.sdk.ad.rendering.splashad

import android.webkit.WebView

/**
 * Holds the web view that replaces the splash image once the ad is ready.
 */
internal class SplashAdController(val webView: WebView)
