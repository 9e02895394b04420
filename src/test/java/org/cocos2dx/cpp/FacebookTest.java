/*
 * Checks the Facebook connection made through JNIHelper.connectFB and ended with fbLogout. The
 * login screen is the activity started for result, and answerLogin replies to it with a profile
 * and a friend list. The game's handlers receive the outcome, and friends are notified through a
 * PushServer opened on the app's push endpoint. A current AccessToken set before the call decides
 * whether a login screen appears and whether logout reaches LoginManager.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppStart.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.cylarel.wordsearch.R;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.Set;

import stubs.PushServer;
import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private PlatformActivity app;

    @Before
    public void start() {
        app = AppStart.launch().get();
    }

    /**
     * Takes the next activity started for result and returns the given result code with a fixed
     * profile and two friends. It then settles and returns the permissions that screen asked for,
     * and fails if no login screen was started.
     */
    static List<String> answerLogin(Activity app, int resultCode) {
        Intent login = shadowOf(app).getNextStartedActivityForResult().intent;
        shadowOf(app).receiveResult(login, resultCode, new Intent()
                .putExtra(LoginManager.EXTRA_PROFILE, "{\"id\":\"10\",\"name\":\"Ana\",\"email\":\"a@mail.example\"}")
                .putExtra(LoginManager.EXTRA_FRIENDS, "[{\"id\":\"11\"},{\"id\":\"12\"}]"));
        settle(0);
        return login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS);
    }

    private static Object[] first(String call) {
        return StandIns.calls(call).get(0);
    }

    @Test
    public void connectLogsInSavesTheProfileLoadsFriendsAndTellsEachFriendOnceEver() throws Exception {
        // Try-with-resources closes the server even when an assertion fails.
        try (PushServer server = new PushServer(app.getString(R.string.push_endpoint))) {
            JNIHelper.connectFB();
            settle(0);
            assertEquals(List.of("public_profile", "email", "user_friends"), answerLogin(app, Activity.RESULT_OK));
            assertArrayEquals(new Object[] {true}, first("JNIHelper.onFBConnectSuccess"));
            // The saved account carries the profile's id, name and email, followed by "fb".
            assertArrayEquals(new Object[] {"10", "Ana", "a@mail.example", "fb"}, first("JNIHelper.handleSaveFBAccount"));
            assertEquals("[{\"id\":\"11\"},{\"id\":\"12\"}]", first("JNIHelper.handleFriendsDownloaded")[0]);
            // Each friend is pushed once, in either order, with the user's name in the
            // notification body.
            JSONObject push = new JSONObject(server.take(5000)), other = new JSONObject(server.take(5000));
            assertEquals(Set.of("11", "12"), Set.of(push.getString("fbid"), other.getString("fbid")));
            assertTrue(push.getJSONObject("notification").getString("body").contains("Ana"));
            assertTrue(JNIHelper.isFBConnected());

            JNIHelper.fbLogout();
            settle(0);
            assertFalse(JNIHelper.isFBConnected());
            JNIHelper.connectFB();
            settle(0);
            answerLogin(app, Activity.RESULT_OK);
            // The second login downloads friends again, yet no push arrives within 500 ms, so a
            // friend is told only once across logins.
            assertEquals(2, StandIns.calls("JNIHelper.handleFriendsDownloaded").size());
            assertNull(server.take(500));
        }
    }

    @Test
    public void aValidTokenWithFriendsReportsAtOnceAndAnExpiredOneIsNotLoggedOut() {
        // A token that never expires and already holds user_friends connects without opening a
        // login screen.
        AccessToken.setCurrentAccessToken(new AccessToken("10", Set.of("user_friends"), new Date(Long.MAX_VALUE), null, null));
        JNIHelper.connectFB();
        settle(0);
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        assertArrayEquals(new Object[] {true}, first("JNIHelper.onFBConnectSuccess"));

        // Swapping in an expired token before logout leaves LoginManager.logOut uncalled.
        AccessToken.setCurrentAccessToken(new AccessToken("10", Set.of("user_friends"), new Date(0), null, null));
        JNIHelper.fbLogout();
        settle(0);
        assertTrue(StandIns.calls("LoginManager.logOut").isEmpty());
    }

    @Test
    public void withConsentRequiredNoEmailIsAskedAndACancelledOrFailedLoginReportsFalse() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("consent-required", true).commit();
        JNIHelper.connectFB();
        settle(0);
        // With consent required the email permission is dropped, and a cancelled login reports
        // false.
        assertEquals(List.of("public_profile", "user_friends"), answerLogin(app, Activity.RESULT_CANCELED));
        assertArrayEquals(new Object[] {false}, first("JNIHelper.onFBConnectSuccess"));

        JNIHelper.connectFB();
        settle(0);
        Intent login = shadowOf(app).getNextStartedActivityForResult().intent;
        // A successful result with no profile extras also reports false, recorded as the second
        // connect outcome.
        shadowOf(app).receiveResult(login, Activity.RESULT_OK, new Intent());
        settle(0);
        assertArrayEquals(new Object[] {false}, StandIns.calls("JNIHelper.onFBConnectSuccess").get(1));
    }
}
