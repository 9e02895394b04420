/*
 * Checks the ad calls the game makes through JNIHelper: fullscreen interstitials, the banner,
 * rewarded video and the offerwall. Each test launches the activity with AppStart.launch and calls
 * a JNIHelper entry point. It then lets queued work run with AppStart.settle and reads the
 * argument arrays StandIns recorded under a call name. A test makes an ad unavailable by capping
 * its placement with IronSource.capPlacement before the request.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void interstitialShowsTellsKochavaAndLoadsTheNext() {
        AppStart.launch();
        JNIHelper.showFullscreenAd("level_end");
        AppStart.settle(1000);
        // The placement name reaches IronSource unchanged, and the view is reported to Kochava as
        // "Interstitial Ad View" with an empty parameter string.
        assertArrayEquals(new Object[] {"level_end"}, StandIns.calls("IronSource.showInterstitial").get(0));
        assertArrayEquals(new Object[] {"Interstitial Ad View", ""}, StandIns.calls("Tracker.sendEvent").get(0));
        // A count of 2 after a single show is what the test name calls loading the next one.
        assertEquals(2, StandIns.calls("IronSource.loadInterstitial").size());
    }

    @Test
    public void aCappedPlacementShowsNoInterstitial() {
        AppStart.launch();
        IronSource.capPlacement("level_end");
        JNIHelper.showFullscreenAd("level_end");
        AppStart.settle(1000);
        // With the placement capped nothing is shown, and no Kochava event is sent either, so the
        // tracking happens only with a show.
        assertTrue(StandIns.calls("IronSource.showInterstitial").isEmpty());
        assertTrue(StandIns.calls("Tracker.sendEvent").isEmpty());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void oneBannerShowsAtTheBottomCentreUntilHidden() {
        PlatformActivity app = AppStart.launch().get();
        ViewGroup gameFrame = (ViewGroup) app.getGLSurfaceView().getParent();
        // Asking twice must still leave a single banner layout in the frame that holds the GL
        // surface.
        JNIHelper.showBannerAd();
        JNIHelper.showBannerAd();
        AppStart.settle(1000);
        List<View> banners = banners(gameFrame);
        assertEquals(1, banners.size());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                ((FrameLayout.LayoutParams) banners.get(0).getLayoutParams()).gravity);
        // The native side is told the banner is visible, and Facebook App Events gets an
        // "AdImpression" whose bundle has ad_type "banner".
        assertArrayEquals(new Object[] {true}, StandIns.calls("JNIHelper.handleBannerAdVisible").get(0));
        Object[] impression = StandIns.calls("AppEventsLogger.logEvent").get(0);
        assertEquals("AdImpression", impression[0]);
        assertEquals("banner", ((Bundle) impression[1]).getString("ad_type"));
        assertEquals(75f, JNIHelper.getADBannerHeight(), 0f);

        // hideBaneerAd, spelled as it stands, removes the layout from the frame and passes that
        // same layout object to IronSource.destroyBanner.
        JNIHelper.hideBaneerAd();
        AppStart.settle(0);
        assertTrue(banners(gameFrame).isEmpty());
        assertEquals(banners.get(0), StandIns.calls("IronSource.destroyBanner").get(0)[0]);
    }

    @Test
    public void aBannerThatFailsToLoadIsReportedHidden() {
        AppStart.launch();
        StandIns.reset();
        JNIHelper.showBannerAd();
        AppStart.settle(1000);
        assertArrayEquals(new Object[] {false}, StandIns.calls("JNIHelper.handleBannerAdVisible").get(0));
    }

    /**
     * Collects only direct children of the frame that are IronSourceBannerLayout views, so an
     * empty list means no banner is attached.
     */
    private static List<View> banners(ViewGroup frame) {
        List<View> banners = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof IronSourceBannerLayout) banners.add(frame.getChildAt(i));
        }
        return banners;
    }

    @Test
    public void rewardedVideoReportsWhetherItRewarded() {
        AppStart.launch();
        assertTrue(JNIHelper.isVideoReady());
        assertTrue(JNIHelper.IsVideoAdNotCapped("hints"));
        JNIHelper.watchVideoAd("hints");
        AppStart.settle(0);
        IronSource.capPlacement("coins");
        assertFalse(JNIHelper.IsVideoAdNotCapped("coins"));
        JNIHelper.watchVideoAd("coins");
        AppStart.settle(0);
        List<Object[]> completed = StandIns.calls("JNIHelper.handleRewardVideoCompleted");
        // Completion reports arrive in watch order: the uncapped "hints" video reports a reward,
        // and the capped "coins" one reports false.
        assertArrayEquals(new Object[] {"hints", true}, completed.get(0));
        assertArrayEquals(new Object[] {"coins", false}, completed.get(1));
    }

    @Test
    public void offerwallCreditsReachTheGameAsAutoCheckOrAsked() {
        AppStart.launch();
        assertTrue(JNIHelper.hasOfferWall());
        JNIHelper.showOfferWall("store");
        AppStart.settle(0);
        JNIHelper.getOfferWallRewards();
        AppStart.settle(0);
        assertArrayEquals(new Object[] {"store"}, StandIns.calls("IronSource.showOfferwall").get(0));
        List<Object[]> rewards = StandIns.calls("JNIHelper.handleOfferWallRewards");
        // Both reports carry zero amounts. The one following the shown wall carries true, and the
        // one asked for through getOfferWallRewards carries false, matching the auto-check and
        // asked cases.
        assertEquals(2, rewards.size());
        assertArrayEquals(new Object[] {0, 0, true}, rewards.get(0));
        assertArrayEquals(new Object[] {0, 0, false}, rewards.get(1));
    }
}
