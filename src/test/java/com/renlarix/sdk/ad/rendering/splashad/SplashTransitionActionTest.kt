/*
 * Invokes SplashTransitionAction with a SplashAdController around a WebView that starts invisible.
 * The action makes the WebView visible and detaches the splash image from its parent, and it still
 * works with no image. When detaching throws, the exception is logged under the RenlarixSdk tag
 * with the message [Automatically caught] instead of escaping.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SplashTransitionActionTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val controller = SplashAdController(WebView(activity).apply { visibility = View.INVISIBLE })

    @Test
    fun showsWebViewAndDropsSplashImage() {
        val splash = ImageView(activity)
        FrameLayout(activity).addView(splash)

        SplashTransitionAction(splash, controller).invoke()

        assertEquals(View.VISIBLE, controller.webView.visibility)
        assertNull(splash.parent)

        // Hiding the WebView again means the null-image call must show it on its own.
        controller.webView.visibility = View.INVISIBLE
        SplashTransitionAction(null, controller).invoke()
        assertEquals(View.VISIBLE, controller.webView.visibility)
    }

    @Test
    fun errorIsLoggedNotThrown() {
        val splash = ImageView(activity)
        // A parent whose removeView always throws drives the action's failure path, and the
        // WebView still ends up visible.
        object : FrameLayout(activity) {
            override fun removeView(view: View?) = throw IllegalStateException("busy")
        }.addView(splash)

        SplashTransitionAction(splash, controller).invoke()

        assertEquals(View.VISIBLE, controller.webView.visibility)
        val logged = ShadowLog.getLogsForTag("RenlarixSdk").single()
        assertEquals("[Automatically caught]", logged.msg)
        assertEquals("busy", logged.throwable.message)
    }
}
