package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import stubs.StandIns;

/**
 * Stand-in for the IronSource SDK (ads, not reachable here). Calls are recorded; each ad unit
 * answers through its listener on the main thread, and only once init named it:
 * - interstitial: a load fills (onInterstitialAdReady); showing a loaded one opens it, reports
 *   the show and closes it; otherwise the show fails.
 * - banner: a load of a banner not destroyed fills (onBannerAdLoaded), else fails.
 * - rewarded video: available after init; a show runs to the end, rewards and closes, or fails.
 * - offerwall: available after init; a show closes with no offer taken; credits answer
 *   onOfferwallAdCredited with the credits earned since the last answer (none are earned).
 * No placement is capped unless a test caps it with capPlacement.
 */
public final class IronSource {

    public enum AD_UNIT { BANNER, INTERSTITIAL, REWARDED_VIDEO, OFFERWALL }

    private static final Set<AD_UNIT> initialized = EnumSet.noneOf(AD_UNIT.class);
    private static final Set<String> cappedPlacements = new HashSet<>();
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static OfferwallListener offerwallListener;
    private static boolean interstitialReady;

    static {
        StandIns.onReset(() -> {
            initialized.clear();
            cappedPlacements.clear();
            interstitialListener = null;
            rewardedVideoListener = null;
            offerwallListener = null;
            interstitialReady = false;
        });
    }

    private IronSource() {}

    /** Stand-in only: caps a placement, as the ad server's pacing would. */
    public static void capPlacement(String placement) {
        cappedPlacements.add(placement);
    }

    public static void setUserId(String userId) {
        StandIns.record("IronSource.setUserId", userId);
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        StandIns.record("IronSource.init", appKey, Arrays.toString(adUnits));
        initialized.addAll(Arrays.asList(adUnits));
    }

    public static void setConsent(boolean consent) {
        StandIns.record("IronSource.setConsent", consent);
    }

    private static IronSourceError notInitialized(AD_UNIT unit) {
        return new IronSourceError(508, unit + " is not initialized");
    }

    // Interstitial

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        StandIns.record("IronSource.loadInterstitial");
        InterstitialListener listener = interstitialListener;
        StandIns.post(() -> {
            if (listener == null) return;
            if (!initialized.contains(AD_UNIT.INTERSTITIAL)) {
                listener.onInterstitialAdLoadFailed(notInitialized(AD_UNIT.INTERSTITIAL));
                return;
            }
            interstitialReady = true;
            listener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialPlacementCapped(String placement) {
        return cappedPlacements.contains(placement);
    }

    public static void showInterstitial(String placement) {
        StandIns.record("IronSource.showInterstitial", placement);
        InterstitialListener listener = interstitialListener;
        StandIns.post(() -> {
            if (listener == null) return;
            if (!interstitialReady || cappedPlacements.contains(placement)) {
                listener.onInterstitialAdShowFailed(new IronSourceError(509, "no interstitial to show"));
                return;
            }
            interstitialReady = false;
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    // Banner

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        StandIns.record("IronSource.loadBanner", banner);
        if (banner == null) return;
        StandIns.post(() -> {
            if (banner.listener == null) return;
            if (initialized.contains(AD_UNIT.BANNER) && !banner.destroyed) banner.listener.onBannerAdLoaded();
            else banner.listener.onBannerAdLoadFailed(notInitialized(AD_UNIT.BANNER));
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        StandIns.record("IronSource.destroyBanner", banner);
        banner.destroyed = true;
    }

    // Rewarded video

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return initialized.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static boolean isRewardedVideoPlacementCapped(String placement) {
        return cappedPlacements.contains(placement);
    }

    public static void showRewardedVideo(String placement) {
        StandIns.record("IronSource.showRewardedVideo", placement);
        RewardedVideoListener listener = rewardedVideoListener;
        StandIns.post(() -> {
            if (listener == null) return;
            if (!isRewardedVideoAvailable() || cappedPlacements.contains(placement)) {
                listener.onRewardedVideoAdShowFailed(new IronSourceError(520, "no video for " + placement));
                return;
            }
            listener.onRewardedVideoAdRewarded(new Placement(placement));
            listener.onRewardedVideoAdClosed();
        });
    }

    // Offerwall

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static boolean isOfferwallAvailable() {
        return initialized.contains(AD_UNIT.OFFERWALL);
    }

    public static void showOfferwall(String placement) {
        StandIns.record("IronSource.showOfferwall", placement);
        OfferwallListener listener = offerwallListener;
        StandIns.post(() -> {
            if (listener != null && isOfferwallAvailable() && !cappedPlacements.contains(placement)) listener.onOfferwallClosed();
        });
    }

    public static void getOfferwallCredits() {
        StandIns.record("IronSource.getOfferwallCredits");
        OfferwallListener listener = offerwallListener;
        StandIns.post(() -> {
            if (listener != null && isOfferwallAvailable()) listener.onOfferwallAdCredited(0, 0, false);
        });
    }
}
