/*
 * Checks how JNIHelper.trackEvent sends an event to Kochava or Firebase depending on its flag. It
 * also checks how the multiplayer and level helpers log to Facebook App Events. Each test queues
 * its calls, settles once and reads the recorded arguments. For a logEvent record, the second
 * argument is the parameter bundle.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppStart.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * The reset after launch leaves only the calls made by the test body in the records.
     */
    @Before
    public void start() {
        AppStart.launch();
        StandIns.reset();
    }

    private static Bundle bundle(Object[] call) {
        return (Bundle) call[1];
    }

    @Test
    public void trackEventSendsFlag2ToKochavaAndFlag3ToFirebase() {
        JNIHelper.trackEvent("Level Won", "{\"Level\":3}", 2);
        JNIHelper.trackEvent("1st Win", "{\"Game Mode\":\"Time Attack\",\"Score\":120,\"Ratio\":0.5,"
                + "\"Won\":true,\"Big\":9999999999,\"Nested\":{}}", 3);
        JNIHelper.trackEvent("Not Tracked", "", 1);
        settle(0);

        assertEquals(1, StandIns.calls("Tracker.sendEvent").size());
        assertArrayEquals(new Object[] {"Level Won", "{\"Level\":3}"}, StandIns.calls("Tracker.sendEvent").get(0));
        List<Object[]> firebase = StandIns.calls("FirebaseAnalytics.logEvent");
        assertEquals(1, firebase.size());
        // Firebase names are lowercased with spaces turned into underscores, and a name that then
        // starts with a digit gets a "p" in front: "1st Win" becomes "p1st_win".
        assertEquals("p1st_win", firebase.get(0)[0]);
        Bundle params = bundle(firebase.get(0));
        // Of the six JSON keys only four are expected: the string, int, double and boolean. Keys
        // and string values are normalised like the name, so "Time Attack" becomes "time_attack".
        // Big, which is beyond int range, and the empty Nested object are absent.
        assertEquals(4, params.size());
        assertEquals("time_attack", params.getString("game_mode"));
        assertEquals(120, params.getInt("score"));
        assertEquals(0.5, params.getDouble("ratio"), 0);
        assertEquals(true, params.getBoolean("won"));
    }

    @Test
    public void emptyParametersAndNamesFollowEachTrackersRule() {
        JNIHelper.trackEvent("Match Start", "", 3);
        JNIHelper.trackEvent("", "{}", 2);
        JNIHelper.trackEvent("Match Start", null, 2);
        settle(0);

        // An empty parameter string reaches Firebase as a null bundle. An event with an empty name
        // is not sent to Kochava, and null parameters reach Kochava as an empty string.
        assertArrayEquals(new Object[] {"match_start", null}, StandIns.calls("FirebaseAnalytics.logEvent").get(0));
        assertEquals(1, StandIns.calls("Tracker.sendEvent").size());
        assertArrayEquals(new Object[] {"Match Start", ""}, StandIns.calls("Tracker.sendEvent").get(0));
    }

    @Test
    public void multiplayerAndLevelEventsGoToFacebookWithTheirBundles() {
        // A repeat match with count 2 logs two events: "MatchRepeat" with its repeat stats, then a
        // "Quick Match End" marked as successfully completed.
        JNIHelper.fabricMultiPlayerEvent("MatchRepeat", 2, true, false, "");
        JNIHelper.trackLevelStart("Level 1", "Animals", "Fast");
        JNIHelper.trackLevelEnd("Level 1", "Animals", "Fast", 900, true);
        settle(0);

        List<Object[]> events = StandIns.calls("AppEventsLogger.logEvent");
        assertEquals(4, events.size());
        assertEquals("MatchRepeat", events.get(0)[0]);
        assertEquals("Repeat User", bundle(events.get(0)).getString("Repeat Stats"));
        assertEquals(2, bundle(events.get(0)).getInt("Repeat count"));
        assertEquals("Quick Match End", events.get(1)[0]);
        assertEquals("Successfully completed", bundle(events.get(1)).getString("Exit Status"));
        assertEquals("Level Start", events.get(2)[0]);
        assertEquals("Animals", bundle(events.get(2)).getString("Category Name"));
        assertEquals("Fast", bundle(events.get(2)).getString("Difficulty"));
        // The level start bundle carries category and difficulty but not the level name that was
        // passed in.
        assertFalse(bundle(events.get(2)).containsKey("Level Name"));
        assertEquals("Level End", events.get(3)[0]);
        assertEquals(900, bundle(events.get(3)).getInt("Score"));
        assertEquals(true, bundle(events.get(3)).getBoolean("Success"));
    }

    @Test
    public void multiplayerEventBundlesFollowTheEventsRules() {
        JNIHelper.fabricMultiPlayerEvent("quick match", 0, false, false, null);
        JNIHelper.fabricMultiPlayerEvent("In Game Messages", 4, true, false, "");
        JNIHelper.fabricMultiPlayerEvent("In Game Messages", 9, false, false, "");
        JNIHelper.fabricMultiPlayerEvent("Leaderboard Opened", 0, false, false, "");
        settle(0);

        List<Object[]> events = StandIns.calls("AppEventsLogger.logEvent");
        // The quick match is tagged as against a real player in English. The first message event
        // records a recent-opponents click and the second a stats view instead. The leaderboard
        // record holds only the name, so it logs with no bundle.
        assertEquals("Real Player", bundle(events.get(0)).getString("Match With"));
        assertEquals("English", bundle(events.get(0)).getString("Language"));
        assertEquals("recent-opponents", bundle(events.get(1)).getString("Clicks"));
        assertEquals("Success", bundle(events.get(1)).getString("Click Through"));
        assertNull(bundle(events.get(2)).getString("Clicks"));
        assertEquals("view-stats", bundle(events.get(2)).getString("Views"));
        assertArrayEquals(new Object[] {"Leaderboard Opened"}, events.get(3));
    }
}
