/*
 * Checks the Google Play Games features reached through JNIHelper: multiplayer win totals,
 * leaderboards and achievements. Requests made while signed out are held. Showing a leaderboard or
 * the achievements screen starts the sign-in screen, which answerSignIn accepts or cancels. After
 * sign-in, the held scores and achievements are sent and the screen that was asked for opens. Win
 * totals are kept in default preferences under "multiplayerWins", and pending achievements under a
 * cached count.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.cylarel.wordsearch.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    /** Answers the sign-in screen the app opened: signs player p1 in, or cancels it. */
    private static void answerSignIn(PlatformActivity app, boolean signIn) {
        // Settling first lets pending work start the screen before it is looked up.
        AppStart.settle(0);
        Intent screen = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, screen.getAction());
        shadowOf(app).receiveResult(screen, signIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                signIn ? new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, "p1") : null);
        // The 1500 ms settle lets delayed work after sign-in run, such as an unlock that lands
        // between 1000 and 1500 ms.
        AppStart.settle(1500);
    }

    private static String nextScreen(PlatformActivity app) {
        AppStart.settle(0);
        return shadowOf(app).getNextStartedActivityForResult().intent.getAction();
    }

    @Test
    public void winsAreStoredAndTheLeaderboardOpensAfterSignIn() {
        PlatformActivity app = AppStart.launch().get();
        // A total set while signed out is stored and read back, but not submitted.
        JNIHelper.setTotalMultiplayerWins(12, false);
        AppStart.settle(0);
        assertEquals(12, JNIHelper.getTotalMultiplayerWins());
        assertEquals(12, PreferenceManager.getDefaultSharedPreferences(app).getLong("multiplayerWins", 0));
        assertTrue(StandIns.calls("LeaderboardsClient.submitScoreImmediate").isEmpty());

        JNIHelper.showLeaderboard();
        answerSignIn(app, true);
        // A submitScoreImmediate record holds the leaderboard id at index 1 and the score at index
        // 2. The held total goes to the wins board before that board's screen opens.
        List<Object[]> scores = StandIns.calls("LeaderboardsClient.submitScoreImmediate");
        assertEquals(app.getString(R.string.leaderboard_multiplayer_wins), scores.get(0)[1]);
        assertEquals(12L, scores.get(0)[2]);
        Intent board = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, board.getAction());
        assertEquals(app.getString(R.string.leaderboard_multiplayer_wins),
                board.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void storedWinsOnlyRiseAndThePremiumBoardGetsTheStoredTotal() {
        PlatformActivity app = AppStart.launch().get();
        JNIHelper.setTotalMultiplayerWins(12, false);
        JNIHelper.showLeaderboard();
        answerSignIn(app, true);
        // A lower total flagged premium is submitted as given, yet the stored total stays at 12.
        // The premium board then receives the stored 12 rather than 9.
        JNIHelper.setTotalMultiplayerWins(9, true);
        AppStart.settle(0);
        assertEquals(12, JNIHelper.getTotalMultiplayerWins());
        List<Object[]> scores = StandIns.calls("LeaderboardsClient.submitScoreImmediate");
        assertEquals(9L, scores.get(1)[2]);
        assertEquals(app.getString(R.string.leaderboard_premium_multiplayer_leaderboard), scores.get(2)[1]);
        assertEquals(12L, scores.get(2)[2]);
    }

    @Test
    public void aScoreOver1000WhileSignedOutAsksForSignInOnceEver() {
        PlatformActivity app = AppStart.launch().get();
        // 1000 starts no sign-in but 1001 does, so only totals above 1000 count.
        JNIHelper.setTotalMultiplayerWins(1000, false);
        AppStart.settle(0);
        assertNull(shadowOf(app).getNextStartedActivityForResult());
        JNIHelper.setTotalMultiplayerWins(1001, false);
        answerSignIn(app, false);
        // After the cancelled request, 1002 asks no more.
        JNIHelper.setTotalMultiplayerWins(1002, false);
        AppStart.settle(0);
        assertNull(shadowOf(app).getNextStartedActivityForResult());

        // A fresh launch keeps the stored 1002 and still does not ask, so the once-only rule holds
        // across launches.
        app = AppStart.launch().get();
        assertEquals(1002, JNIHelper.getTotalMultiplayerWins());
        JNIHelper.setTotalMultiplayerWins(1003, false);
        AppStart.settle(0);
        assertNull(shadowOf(app).getNextStartedActivityForResult());
    }

    @Test
    public void achievementsWaitForSignInAndAreUnlockedAfterIt() {
        ActivityController<PlatformActivity> controller = AppStart.launch();
        PlatformActivity app = controller.get();
        // Completing the same achievement twice caches it once, giving a count of 2.
        JNIHelper.completeAchievement("Overtime_iws");
        JNIHelper.completeAchievement("Book_Worm_iws");
        JNIHelper.completeAchievement("Overtime_iws");
        AppStart.settle(1500);
        assertTrue(StandIns.calls("AchievementsClient.unlock").isEmpty());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("cachedachievements_count", 0));

        JNIHelper.showGameCircle();
        answerSignIn(app, true);
        List<Object[]> unlocked = StandIns.calls("AchievementsClient.unlock");
        assertEquals(2, unlocked.size());
        // Unlocks follow the order first asked, with "Overtime_iws" mapped to the monthly
        // motivation achievement.
        assertEquals(app.getString(R.string.achievement_monthly_motivation), unlocked.get(0)[1]);
        assertEquals(app.getString(R.string.achievement_book_worm), unlocked.get(1)[1]);
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, nextScreen(app));

        // Back from the achievements screen, the silent sign-in opens them no second time.
        controller.pause().resume();
        AppStart.settle(0);
        assertNull(shadowOf(app).getNextStartedActivityForResult());
    }

    @Test
    public void whileSignedInAnAchievementUnlocksAfterItsDelayAndAnUnknownIdFallsBack() {
        PlatformActivity app = AppStart.launch().get();
        JNIHelper.showGameCircle();
        answerSignIn(app, true);
        // An id with no mapping falls back to the animal lover achievement. Its unlock lands after
        // 1000 ms but by 1500 ms.
        JNIHelper.completeAchievement("Unknown_iws");
        AppStart.settle(1000);
        assertTrue(StandIns.calls("AchievementsClient.unlock").isEmpty());
        AppStart.settle(500);
        assertEquals(app.getString(R.string.achievement_animal_lover), StandIns.calls("AchievementsClient.unlock").get(0)[1]);
    }

    @Test
    public void aCancelledSignInKeepsWhatWasAskedForUntilTheNextSignIn() {
        PlatformActivity app = AppStart.launch().get();
        JNIHelper.showGameCircle();
        // Cancelling opens no achievements screen but keeps the request. The next sign-in, made
        // for the leaderboard, opens the leaderboard and then the achievements.
        answerSignIn(app, false);
        assertNull(shadowOf(app).getNextStartedActivityForResult());

        JNIHelper.showLeaderboard();
        answerSignIn(app, true);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, nextScreen(app));
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, nextScreen(app));
    }
}
