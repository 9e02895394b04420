/*
 * Shows the controller's web view and detaches the splash image from its parent when invoked as a
 * callback, logging any thrown error instead of rethrowing it.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.exception.ExceptionHandlingStrategy

internal class SplashTransitionAction(
    private val imageView: ImageView?,
    private val controller: SplashAdController
) : (() -> Unit) {

    override fun invoke() {
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            // The web view is made visible first, so it still shows if removing the image throws;
            // a null image or parent skips the removal.
            controller.webView.visibility = View.VISIBLE
            // Drop the splash image once the web view is shown
            (imageView?.parent as? ViewGroup)?.removeView(imageView)
        } catch (throwable: Throwable) {
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore ->
                    StabilityHelper.logException("[Automatically caught]", throwable)
                ExceptionHandlingStrategy.Ignore -> Unit
            }
        }
    }
}
