/*
 * A callback that does nothing when invoked.
 */
package com.renlarix.sdk.ad.rendering.splashad

internal object SplashAdEmptyAction : (() -> Unit) {

    override fun invoke() {
    }
}
