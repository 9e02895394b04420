/*
 * Example: builds a splash image and an ad web view and runs the splash-ad transition under
 * Robolectric.
 * Run: mvn -q test -Dtest=SplashAdExample
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashAdExample {

    @Test
    fun run() {
        // setup() takes the activity through create, start, resume and visible, so the views below
        // are built on an activity that is already on screen.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The web view is added before the splash image, so the image draws on top of it; both
        // have the same parent, so the child counts printed before and after can be compared.
        val screen = FrameLayout(activity)
        // The web view starts hidden, so the first line prints visible=false.
        val webView = WebView(activity).apply { visibility = View.GONE }
        val splash = ImageView(activity)
        screen.addView(webView)
        screen.addView(splash)
        println("before: web view visible=${webView.visibility == View.VISIBLE}, views=${screen.childCount}")

        SplashAdEmptyAction()
        // The action gets the splash image and a controller holding the web view, and is invoked
        // at once through its invoke operator.
        SplashTransitionAction(splash, SplashAdController(webView))()
        println("after: web view visible=${webView.visibility == View.VISIBLE}, views=${screen.childCount}, " +
            "splash attached=${splash.parent != null}")
    }
}
