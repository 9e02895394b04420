/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), an ad network SDK this build can't have: only
 * the members the Unity Ads adapter calls. No ad is fetched: after a main-thread hop a load makes
 * its placement ready, one of a blank placement is an error; a ready placement shows, starts and
 * finishes completed, any other finishes with an error.
 */
package com.unity3d.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper

object UnityAds {
    enum class FinishState { ERROR, SKIPPED, COMPLETED }
    enum class UnityAdsError { INVALID_ARGUMENT }

    private val listeners = mutableListOf<IUnityAdsListener>()
    private val ready = mutableSetOf<String>()

    private fun afterHop(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    fun addListener(listener: IUnityAdsListener) {
        listeners += listener
    }

    fun load(placementId: String) {
        afterHop {
            if (placementId.isBlank()) {
                listeners.forEach { it.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "no placement id") }
            } else {
                ready += placementId
                listeners.forEach { it.onUnityAdsReady(placementId) }
            }
        }
    }

    fun show(activity: Activity, placementId: String) {
        afterHop {
            if (ready.remove(placementId)) {
                listeners.forEach { it.onUnityAdsStart(placementId) }
                listeners.forEach { it.onUnityAdsFinish(placementId, FinishState.COMPLETED) }
            } else {
                listeners.forEach { it.onUnityAdsFinish(placementId, FinishState.ERROR) }
            }
        }
    }
}
