/*
 * Stand-in for the InMobi SDK's interstitial listener (com.inmobi.ads.listeners), in Java so that
 * the adapters' Kotlin overrides may take its maps as nullable or not. Each callback does nothing
 * until overridden.
 */
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import java.util.Map;

public abstract class InterstitialAdEventListener {
    public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {}
    public void onAdFetchFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {}
    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {}
    public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {}
    public void onAdDisplayFailed(InMobiInterstitial ad) {}
    public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> params) {}
    public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {}
    public void onAdDismissed(InMobiInterstitial ad) {}
}
