/*
 * Keeps the running game in a static field from onCreate until onDestroy, so callers without a
 * reference reach it through getInstance(). onCreate reads the saved win count, registers the
 * IronSource rewarded-video and offerwall listeners and starts the update check. Those listeners
 * and the public methods share the video and offerwall fields, and every result for the game goes
 * to JNIHelper through runOnGLThread. Work that opens screens or touches views is posted to
 * mHandler or to runOnUiThread first, so callers on other threads may call these methods.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.cylarel.wordsearch.R;

/**
 * The running game, as JNIHelper, the receivers and the other activities reach it through
 * getInstance(): device and network queries, store pages, support email, the in-app update check,
 * IronSource rewarded video and offerwall, and pending deep links. Declares what the subclasses
 * implement: ads, consent and attribution (PlatformActivity), Play Games (GoogleGamesActivity)
 * and purchases (BillingActivity).
 */
public abstract class GameActivity extends FirebaseActivity {

    /**
     * Null before the first onCreate and again after onDestroy, so getInstance() callers must
     * handle null.
     */
    private static GameActivity sInstance;

    /** Kept in default shared preferences as "multiplayerWins" by GoogleGamesActivity. */
    protected long mTotalMultiplayerWins = 0;

    /**
     * Written from the update task's completion listener: true only when the task succeeded and
     * reported UPDATE_AVAILABLE, so a failed check leaves it false.
     */
    private boolean mUpdateAvailable = false;

    /** The placement of the rewarded video being shown, and whether it has rewarded yet. */
    private String mVideoPlacement = "";
    /**
     * Reset by watchVideo and set by the reward callback, then read when the video closes: a video
     * closed after its reward reports true, one closed early reports false.
     */
    private boolean mVideoRewarded = false;

    /** Set while the game waits for the credits it asked for; other credits come from auto-checks. */
    private boolean mOfferWallCreditsRequested = false;

    public static GameActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first, so that everything started during creation already finds the game.
        sInstance = this;
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored as a long, but getTotalMultiplayerWins narrows it to int.
        mTotalMultiplayerWins = sp.getLong("multiplayerWins", 0);

        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                mVideoRewarded = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The close callback, not the reward callback, reports the result, so the game
                // hears of each video exactly once when it closes.
                sendRewardVideoCompleted(mVideoRewarded);
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                sendRewardVideoCompleted(false);
            }
        });

        IronSource.setOfferwallListener(new OfferwallListener() {
            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                // A credit callback that arrives while a request from getOfferWallRewards is
                // pending counts as asked for; the flag is then cleared, so any later credits
                // count as auto-checks. For example, getOfferWallRewards, then credits of 5 give
                // isAutoCheck false; a second callback with 3 gives true.
                final boolean isAutoCheck = !mOfferWallCreditsRequested;
                mOfferWallCreditsRequested = false;
                // credits, totalCredits and isAutoCheck are copied into the lambda, so the GL
                // thread sees the values of this call.
                runOnGLThread(() -> JNIHelper.handleOfferWallRewards(credits, totalCredits, isAutoCheck));
                return true;
            }

            @Override
            public void onOfferwallClosed() {
                // Credits for offers completed on the wall are checked as soon as it closes.
                IronSource.getOfferwallCredits();
            }
        });

        // Until the store answers, no update is reported.
        AppUpdateManagerFactory.create(this).getAppUpdateInfo().addOnCompleteListener(task ->
                mUpdateAvailable = task.isSuccessful()
                        && task.getResult().updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sInstance = null;
    }

    // Implemented by PlatformActivity
    public abstract void initIronsource();

    public abstract void showFullscreenAd(String location);

    public abstract void showBannerAd();

    public abstract void hideBannerAd();

    public abstract void rateApp();

    public abstract void trackEventOnKochava(String eventName, String eventValue);

    public abstract float getAdBannerHeight();

    public abstract void handleUserConsent(int consent);

    public abstract void requestUserData();

    public abstract String deviceId();

    public abstract void setKochavaIdentityLink(String identifiers);

    // Implemented by GoogleGamesActivity
    public abstract void showLeaderboard();

    public abstract void setTotalMultiplayerWins(int score, boolean isPremiumScore);

    public abstract void showAchievements();

    public abstract void completeAchievement(String aId);

    // Implemented by BillingActivity
    public abstract void startPurchase(String productId, String uniqueId);

    public abstract void restorePurchase();

    public abstract String getLocalizedPrice();

    public abstract String getSubscription();

    public abstract void startPurchaseSubscription(String productId);

    public int getTotalMultiplayerWins() {
        // A count above Integer.MAX_VALUE would wrap to a negative number in this cast.
        return (int) mTotalMultiplayerWins;
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline.
     */
    public boolean isConnectedToNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /** type is one of android.view.HapticFeedbackConstants. */
    public void performHapticFeedback(int type) {
        // View calls must run on the UI thread, and callers of this method may be on the GL
        // thread.
        runOnUiThread(() -> getGLSurfaceView().performHapticFeedback(type));
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public boolean isUpdateAvailable() {
        return mUpdateAvailable;
    }

    public void showMoreApps() {
        // The publisher name is URL-encoded, so spaces and symbols in it stay part of the store
        // search query.
        mHandler.post(() -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:" + Uri.encode(getString(R.string.publisher_name))))));
    }

    public void adReportEmail(String body) {
        sendEmail("Ad report", body);
    }

    public void supportEmail(String body) {
        sendEmail("Support", body);
    }

    private void sendEmail(String subject, String body) {
        mHandler.post(() -> {
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The address,
            // subject and body then go in as extras.
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            email.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.support_email)});
            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + ": " + subject);
            email.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(email, "Choose your Email application..."));
        });
    }

    // IronSource rewarded video and offerwall

    public void watchVideo(String placement) {
        // Both fields are reset before the video is asked for, so the callbacks of this video
        // never see a reward left from the last one.
        runOnUiThread(() -> {
            mVideoPlacement = placement;
            mVideoRewarded = false;
            IronSource.showRewardedVideo(placement);
        });
    }

    private void sendRewardVideoCompleted(boolean isReward) {
        // The placement is read on this thread before the post, so a watchVideo that starts before
        // the GL thread runs cannot change the placement reported here.
        final String item = mVideoPlacement;
        runOnGLThread(() -> JNIHelper.handleRewardVideoCompleted(item, isReward));
    }

    public boolean isVideoAdNotCapped(String placement) {
        return !IronSource.isRewardedVideoPlacementCapped(placement);
    }

    public void showOfferWall(String placement) {
        runOnUiThread(() -> IronSource.showOfferwall(placement));
    }

    public boolean hasOfferWall() {
        return IronSource.isOfferwallAvailable();
    }

    public void getOfferWallRewards() {
        runOnUiThread(() -> {
            // The flag is set before the request, so the credit callback it triggers finds it set
            // and reports isAutoCheck as false.
            mOfferWallCreditsRequested = true;
            IronSource.getOfferwallCredits();
        });
    }

    public void openDeepLink() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                final SharedPreferences settings =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                // An empty string means no link is pending. The link is cleared before it goes to
                // the native side, so each stored link is handed over at most once, even if
                // openDeepLink runs again.
                final String deepLink = settings.getString("pendingDeepLink", "");
                if (!deepLink.equals("")) {
                    settings.edit().putString("pendingDeepLink", "").apply();
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hand the pending deep link to the native side
                            JNIHelper.onDeepLinkTriggered(deepLink);
                        }
                    });
                }
            }
        });
    }
}
