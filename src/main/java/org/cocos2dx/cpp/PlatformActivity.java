/*
 * Connects the game's native side to platform services: Kochava's Tracker for attribution and
 * consent, IronSource interstitial and banner ads, Facebook ad events and the Google Play in-app
 * review. onCreate stores the activity in a static instance and configures the tracker, and it
 * starts ads only when the tracker already reports a non-empty device id, which also becomes the
 * IronSource user id. Results go back to native code through JNIHelper calls posted with
 * runOnGLThread, while SDK and view work goes through run, runOnUiThread or mHandler. The banner
 * layout and the last interstitial location are instance state shared by the request methods and
 * the SDK listener callbacks.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.kochava.base.Tracker;
import com.cylarel.wordsearch.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformActivity extends GoogleGamesActivity {

    private static final String TAG = "platformActivity";

    /**
     * Holds the banner while one exists. Null means there is none, so showBannerAd will not add a
     * second one, and hideBannerAd resets it to null after destroying the banner.
     */
    private IronSourceBannerLayout mIronSourceBannerLayout = null;
    /**
     * Placement name from the latest showFullscreenAd call. onInterstitialAdOpened reads it later
     * to tag the analytics event, and it stays empty until the first show.
     */
    private String mFullscreenAdLocation = "";

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    static PlatformActivity instance;

    public static PlatformActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        Tracker.configure(
                new Tracker.Configuration(getApplicationContext())
                        .setAppGuid(getString(R.string.kochava_app_guid))
                        .setIntelligentConsentManagement(true)
                        .setConsentStatusChangeListener(() -> {
                                // Acts only when consent is required and not yet granted. It then
                                // persists the "consent-required" flag in the default shared
                                // preferences and asks native code to prompt the user on the GL
                                // thread.
                                if(!Tracker.isConsentGrantedOrNotRequired()
                                && Tracker.isConsentRequired()) {
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                            .edit().putBoolean("consent-required", true).apply();
                                    run(() -> runOnGLThread(JNIHelper::handlePromptConsent));
                                }
                            }
                        )
        );

        // An empty device id skips ad setup here.
        if(!Tracker.getDeviceId().equals(""))
            initIronsource();
    }

    @Override
    public void initIronsource() {
        run(() -> {

            // Reusing the tracker's device id as the ad user id ties ad events to the same
            // identity as attribution events.
            IronSource.setUserId(Tracker.getDeviceId());
            IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY",
                    IronSource.AD_UNIT.BANNER,
                    IronSource.AD_UNIT.INTERSTITIAL,
                    IronSource.AD_UNIT.REWARDED_VIDEO,
                    IronSource.AD_UNIT.OFFERWALL
            );

            // Of these callbacks, only the open and close callbacks do any work; ready, load
            // failure, show results and clicks are ignored.
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {}

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {}

                @Override
                public void onInterstitialAdOpened() {
                    run(() -> {
                        // For location "level_end" on a phone, the payload is {"Location" :
                        // "level_end", "Device" : "Phone"} with a count of 1.
                        JNIHelper.trackEvent("Interstitial Shown",
                                            String.format("{\"Location\" : \"%s\", \"Device\" : \"%s\"}",
                                                    mFullscreenAdLocation,
                                                    CommonUtils.isTablet(PlatformActivity.this) ? "Tablet" : "Phone"),
                                                            1);
                        trackEventOnKochava("Interstitial Ad View", "");
                    });
                }

                @Override
                public void onInterstitialAdClosed() {
                    // An interstitial is consumed by showing it, so the next one is loaded after
                    // each close to have an ad ready for the next showFullscreenAd.
                    run(IronSource::loadInterstitial, 300);
                }

                @Override
                public void onInterstitialAdShowSucceeded() {}

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                }

                @Override
                public void onInterstitialAdClicked() {

                }
            });
        });
        // The first interstitial load is requested with the same delay argument of 300 that is
        // used after a close.
        run(IronSource::loadInterstitial, 300);
    }

    @Override
    public void showFullscreenAd(String location) {
        // Stored before posting so that the opened callback can report this placement.
        mFullscreenAdLocation = location;
        runOnUiThread(() -> {
            // A capped placement is skipped without any callback or tracking here.
            if(!IronSource.isInterstitialPlacementCapped(location)) {
                IronSource.showInterstitial(location);
            }
        });
    }

    @Override
    public void rateApp() {
        // If the review-info request fails, nothing happens, and the finished flow's result is
        // ignored, so callers get no feedback either way.
        mHandler.post(() -> {
            ReviewManager manager = ReviewManagerFactory.create(PlatformActivity.this);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(PlatformActivity.this, reviewInfo);
                    flow.addOnCompleteListener(task1 -> {
                        // Nothing to do once the review flow has finished.
                    });
                }
            });
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    // Ads
    @Override
    public void showBannerAd() {
        // Only creates and attaches the banner when none exists; repeated calls just request
        // another load below.
        run(() -> {
            if (mIronSourceBannerLayout != null) {
                return;
            }
            mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
            mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    // Tells native code the banner is visible, then logs a Facebook AdImpression
                    // event with ad_type "banner".
                    runOnGLThread(() -> JNIHelper.handleBannerAdVisible(true));
                    final AppEventsLogger logger = AppEventsLogger.newLogger(PlatformActivity.this);
                    final Bundle b = new Bundle();
                    b.putString("ad_type","banner");
                    logger.logEvent("AdImpression", b);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                    // Native code is told the banner is not visible so it can reclaim the space.
                    runOnGLThread(() -> JNIHelper.handleBannerAdVisible(false));
                }

                @Override
                public void onBannerAdClicked() {
                    // Logs a Facebook AdClick event with the same ad_type parameter used for
                    // impressions.
                    final AppEventsLogger logger = AppEventsLogger.newLogger(PlatformActivity.this);
                    final Bundle b = new Bundle();
                    b.putString("ad_type","banner");
                    logger.logEvent("AdClick", b);
                }

                @Override
                public void onBannerAdScreenPresented() {

                }

                @Override
                public void onBannerAdScreenDismissed() {

                }

                @Override
                public void onBannerAdLeftApplication() {

                }
            });

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Anchors the banner at the bottom centre of the game's frame layout.
            frameParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            mFrameLayout.addView(mIronSourceBannerLayout, frameParams);
        });
        // Loading is scheduled separately from creation, with a delay argument of 1000, and loads
        // whatever banner the field holds when it runs.
        run(() -> IronSource.loadBanner(mIronSourceBannerLayout), 1000);
    }

    @Override
    public void hideBannerAd() {
        // Removes the banner from the view before destroying it, then clears the field so a later
        // showBannerAd builds a fresh banner.
        run(() -> {
            if (mIronSourceBannerLayout != null) {
                mFrameLayout.removeView(mIronSourceBannerLayout);
                IronSource.destroyBanner(mIronSourceBannerLayout);
                mIronSourceBannerLayout = null;
            }
        });
    }

    @Override
    public void trackEventOnKochava(String eventName, String eventValue) {
        // Events without a name are dropped, and a null or empty value is sent as an empty string.
        if (!TextUtils.isEmpty(eventName)) {
            Tracker.sendEvent(eventName, TextUtils.isEmpty(eventValue) ? "" : eventValue);
        }
    }

    @Override
    public float getAdBannerHeight() {
        // Converts 50 dp to pixels and truncates: at density 2.75 that is 137.5, which is returned
        // as 137.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
    }
    @Override
    public void handleUserConsent(int consent) {
        // Only the value 1 grants consent to both SDKs; any other value, such as 0 or 2, revokes
        // it for both.
        mHandler.post(() -> {

            if(consent == 1){
                Tracker.setConsentGranted(true);
                IronSource.setConsent(true);
            }
            else{
                Tracker.setConsentGranted(false);
                IronSource.setConsent(false);
            }

        });
    }

    @Override
    public void requestUserData() {
        mHandler.post(() -> {
            final String kochavaId = Tracker.getDeviceId();
            // Always empty, so the ddnaid field always reads NOT_AVAILABLE.
            final String ddnaId = "";
            final String fbId = AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getUserId() : "NOT_AVAILABLE";
            final String idfa = TextUtils.isEmpty(mAdverstisingId) ? "NOT_AVAILABLE" : mAdverstisingId;

            // Each missing id becomes NOT_AVAILABLE, giving for example
            // kochavaid=abc&ddnaid=NOT_AVAILABLE&idfa=NOT_AVAILABLE&fbid=NOT_AVAILABLE&package=<package>&os=ANDROID.
            final String data = "kochavaid=" + (TextUtils.isEmpty(kochavaId) ? "NOT_AVAILABLE" : kochavaId)
                    +     "&ddnaid=" + (TextUtils.isEmpty(ddnaId) ? "NOT_AVAILABLE" : ddnaId)
                    +        "&idfa=" + idfa
                    +         "&fbid=" + fbId
                    +      "&package=" + getPackageName()
                    +           "&os=ANDROID";
            // The query is opened with ACTION_VIEW, so the user's browser handles the data request
            // page.
            final Intent browserIntent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://datarequest.example/?" + data));
            startActivity(browserIntent);
        });
    }

    @Override
    public String deviceId() {
        // This is the same tracker id that onCreate checks against the empty string before setting
        // up ads.
        return Tracker.getDeviceId();
    }

    @Override
    public void setKochavaIdentityLink(String identifiers) {
        try {
            // Only the hashedEmail key is forwarded as an identity link; input without it does
            // nothing, and malformed JSON is caught below.
            JSONObject jdata = new JSONObject(identifiers);
            if (jdata.has("hashedEmail")) {
                Tracker.IdentityLink properties = new Tracker.IdentityLink().add("hashedEmail", jdata.getString("hashedEmail"));
                Tracker.setIdentityLink(properties);
            }
        } catch (JSONException jsonException) {
            // Malformed input is ignored.
        }
    }
}
