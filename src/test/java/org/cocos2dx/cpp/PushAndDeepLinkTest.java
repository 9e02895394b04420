/*
 * Exercises the outgoing decline push, incoming notifications and deep links. Decline pushes go
 * over HTTP to a local PushServer bound to the push_endpoint setting. Notifications come from
 * starting MyNotificationListenerService with an intent's extras and are read back from
 * Robolectric's NotificationManager. Links are fed to PlatformActivity, and their arrival at the
 * native game is read from StandIns. Each test starts from a fresh launch in start(), which also
 * clears the record.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppStart.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.cylarel.wordsearch.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.PushServer;
import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PushAndDeepLinkTest {

    private ActivityController<PlatformActivity> game;
    private PlatformActivity app;
    private SharedPreferences prefs;

    @Before
    public void start() {
        game = AppStart.launch();
        app = game.get();
        // pendingDeepLink is read from these preferences. It is expected to stay unset when a
        // notification had no link, and to be an empty string after openDeepLink has passed a link
        // on.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void declinePushCarriesTheParsedDataAndNonJsonDataSendsNothing() throws Exception {
        // The server must be listening before the push is sent, and try-with-resources stops it so
        // its port is free for the next test.
        try (PushServer server = new PushServer(app.getString(R.string.push_endpoint))) {
            JNIHelper.sendDeclinePush("{\"match\":7}", "friend-1");
            settle(0);
            // The posted body is JSON: its data field holds the game's string parsed into an
            // object ({"match":7} gives data.match 7), and its id field holds the second argument.
            JSONObject push = new JSONObject(server.take(5000));
            assertEquals(7, push.getJSONObject("data").getInt("match"));
            assertEquals("friend-1", push.getString("id"));

            JNIHelper.sendDeclinePush("not json", "friend-1");
            settle(0);
            // A string that is not JSON should send nothing, so a null after the shorter 500 ms
            // wait is the pass.
            assertNull(server.take(500));
        }
    }

    private Notification push(Intent message) {
        // Starting the service with the intent as its command is how a push arrives here. The
        // first posted notification is returned, so each test posts only one before reading it.
        Robolectric.buildService(MyNotificationListenerService.class, message).create().startCommand(0, 1);
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    }

    @Test
    public void openingANotificationWithALinkHandsItToTheGameOnce() throws Exception {
        Notification notification = push(new Intent().putExtra("title", "New puzzle")
                .putExtra("message", "Play it now").putExtra("link", "daily/3"));
        assertEquals("New puzzle", shadowOf(notification).getContentTitle());
        assertEquals("Play it now", shadowOf(notification).getContentText());
        assertEquals(R.drawable.ic_stat_name, notification.getSmallIcon().getResId());
        assertEquals(Icon.TYPE_BITMAP, notification.getLargeIcon().getType());
        // Masking isolates the auto-cancel bit, so other flags may also be set.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals("com.deltadna.default", notification.getChannelId());

        // The checked order is to send the tap's PendingIntent and then call openDeepLink. The
        // link's raw extra must reach onDeepLinkTriggered exactly once, and pendingDeepLink must
        // be left as an empty string rather than removed.
        notification.contentIntent.send();
        settle(0);
        app.openDeepLink();
        settle(0);
        assertArrayEquals(new Object[] {"daily/3"}, StandIns.calls("JNIHelper.onDeepLinkTriggered").get(0));
        assertEquals(1, StandIns.calls("JNIHelper.onDeepLinkTriggered").size());
        assertEquals("", prefs.getString("pendingDeepLink", null));
    }

    @Test
    public void openingANotificationWithoutALinkDoesNothing() throws Exception {
        push(new Intent().putExtra("title", "Hello").putExtra("message", "Come back")).contentIntent.send();
        settle(0);
        assertTrue(StandIns.calls("JNIHelper.onDeepLinkTriggered").isEmpty());
        assertNull(prefs.getString("pendingDeepLink", null));
    }

    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void aLaunchDynamicLinkReachesTheGameWithItsPath() {
        AppStart.launch(link("https://wordsearch.page.link/level/12?src=mail"));
        // Only the path of the launching link reaches handleDeeplink, with host and query dropped:
        // ".../level/12?src=mail" gives "/level/12". The launch's 7 s settle covers the 6 s launch
        // delay.
        assertArrayEquals(new Object[] {"/level/12"}, StandIns.calls("JNIHelper.handleDeeplink").get(0));
    }

    @Test
    public void aLaunchLinkWaits6sALinkOnTheRunningGame100msAndNoLinkNoCall() {
        // The launcher's own start carried no link, so nothing was recorded.
        assertTrue(StandIns.calls("JNIHelper.handleDeeplink").isEmpty());
        // A link delivered to the running activity is handed on after 100 ms: nothing is recorded
        // at 99 ms and one call at 100.
        game.newIntent(link("https://wordsearch.page.link/daily"));
        settle(99);
        assertTrue(StandIns.calls("JNIHelper.handleDeeplink").isEmpty());
        settle(1);
        assertEquals(1, StandIns.calls("JNIHelper.handleDeeplink").size());

        // With true, the link is expected to take the 6 s launch delay instead: there is still one
        // call at 5999 ms, and the second, "/weekly", arrives at 6000.
        app.checkDeeplinks(true, link("https://wordsearch.page.link/weekly"));
        settle(5999);
        assertEquals(1, StandIns.calls("JNIHelper.handleDeeplink").size());
        settle(1);
        assertEquals("/weekly", StandIns.calls("JNIHelper.handleDeeplink").get(1)[0]);
    }
}
