/*
 * Adds Google Play Games sign-in, a multiplayer-wins leaderboard and achievements on top of
 * BillingActivity. onCreate checks Play services and loads two persisted flags. onResume silently
 * signs in again once a sign-in has ever succeeded. Both that path and the interactive sign-in
 * result in onActivityResult end in onConnected, which stores the account and replays work
 * requested while signed out: a deferred leaderboard display, achievements cached in
 * SharedPreferences, and a deferred achievements screen. The public leaderboard and achievement
 * methods check mSignedIn and the account first, and otherwise launch the sign-in activity or
 * cache the achievement for later.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;
import com.cylarel.wordsearch.R;

/**
 * Abstract, so a subclass is the concrete activity; mTotalMultiplayerWins, mHandler and run are
 * not declared here and are inherited.
 */
public abstract class GoogleGamesActivity extends BillingActivity {

    // Client used to sign in with Google APIs
    private GoogleSignInClient mGoogleSignInClient = null;

    // request codes we use when invoking an external activity
    private static final int RC_SIGN_IN = 9001;
    /**
     * Only RC_SIGN_IN is acted on in onActivityResult; the leaderboard and achievements codes only
     * tag the launched screens.
     */
    private static final int RC_LEADERBOARD = 5001;
    private static final int RC_ACHIEVEMENTS = 6001;

    /**
     * Set once in onCreate; while false, onResume skips silent sign-in and showLeaderboard,
     * setTotalMultiplayerWins and showAchievements return at once.
     */
    private boolean mGooglePlayServicesAvailable = false;
    private boolean mSignedIn = false;
    /**
     * Set when a leaderboard was requested before sign-in; it is cleared only inside a successful
     * score submission, which then reopens the leaderboard.
     */
    private boolean mShowLeaderboardAfterSignedIn = false;
    private boolean mShowAchievementsAfterSignedIn = false;
    /**
     * Persisted under KEY_SIGNED_IN_EVER, so no silent sign-in is attempted on resume before the
     * first successful sign-in.
     */
    private boolean mSignedInEver = false;
    /**
     * Persisted under KEY_AUTO_SIGN_TRIED so the score-triggered sign-in prompt in
     * setTotalMultiplayerWins fires at most once, even across launches.
     */
    private boolean mAutoSignTried = false;

    private static final String KEY_SIGNED_IN_EVER = "google_sign_in";
    private static final String KEY_AUTO_SIGN_TRIED = "auto_sign_tried";

    /**
     * Non-null only after onConnected; every Games client call here requires both this and
     * mSignedIn.
     */
    private GoogleSignInAccount mGoogleSignInAccount = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any result other than SUCCESS leaves the flag false for the lifetime of this activity.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS)
            mGooglePlayServicesAvailable = true;

        // Create the client used to sign in.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

        // Loaded here so onResume, which runs after onCreate, already sees the persisted values.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        mAutoSignTried = sp.getBoolean(KEY_AUTO_SIGN_TRIED,false);
        mSignedInEver = sp.getBoolean(KEY_SIGNED_IN_EVER, false);
    }

    @Override
    public void onResume(){
        super.onResume();

        if(mGooglePlayServicesAvailable && mSignedInEver) {
            // The signed-in state may have changed while the activity was not active,
            // so sign in silently again when the app resumes.
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(this, task -> {
                // A failed silent sign-in is ignored; the user stays signed out until an explicit
                // request launches the sign-in intent.
                if (task.isSuccessful()) {
                    onConnected(task.getResult());
                }
            });
        }
    }

    /**
     * Common end point of silent and interactive sign-in: records the account, then fulfils
     * whatever was requested while signed out.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        mGoogleSignInAccount = googleSignInAccount;
        mSignedIn = true;

        // Persisting the first success is what enables silent sign-in in onResume on later
        // launches.
        if(!mSignedInEver) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            sp.edit().putBoolean(KEY_SIGNED_IN_EVER, true).apply();
            mSignedInEver = true;
        }
        // If we have pending leaderboards to be shown, show them now:
        if (mShowLeaderboardAfterSignedIn) {
            // Resubmits the stored total instead of opening the board directly; the submission's
            // success listener clears the flag and calls showLeaderboard, so the board opens after
            // the score is posted.
            setTotalMultiplayerWins((int) mTotalMultiplayerWins, false);
        }

        // Runs on every connection, including silent ones on resume, so cached unlocks are
        // replayed as soon as any sign-in succeeds.
        setCompleteCachedAchievements();

        if (mShowAchievementsAfterSignedIn) {
            // Cleared before the call so a later connection does not open the achievements screen
            // a second time.
            mShowAchievementsAfterSignedIn = false;
            showAchievements();
        }
    }

    /**
     * Opens the all-time multiplayer-wins board when signed in; otherwise records the request and
     * launches interactive sign-in, after which onConnected finishes it through
     * setTotalMultiplayerWins.
     */
    @Override
    public void showLeaderboard() {
        if (!mGooglePlayServicesAvailable) return;
        run(() -> {
            if(mSignedIn && mGoogleSignInAccount != null) {
                Games.getLeaderboardsClient(GoogleGamesActivity.this, mGoogleSignInAccount)
                    .getLeaderboardIntent(getString(R.string.leaderboard_multiplayer_wins), LeaderboardVariant.TIME_SPAN_ALL_TIME)
                    .addOnSuccessListener(intent -> startActivityForResult(intent, RC_LEADERBOARD));
            }
            else {
                mShowLeaderboardAfterSignedIn = true;
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    /**
     * Keeps the best total locally, submits the given score, and when isPremiumScore is set also
     * posts the stored total to the premium board.
     */
    @Override
    public void setTotalMultiplayerWins(final int score, final boolean isPremiumScore) {
        if (!mGooglePlayServicesAvailable) return;
        run(() -> {
            // Only ever raises the stored total: a score of 40 with 55 stored leaves 55 persisted,
            // although 40 is still the value submitted below.
            if (score > mTotalMultiplayerWins) {
                mTotalMultiplayerWins = score;
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                sp.edit().putLong("multiplayerWins", mTotalMultiplayerWins).apply();
            }

            if(mSignedIn && mGoogleSignInAccount != null) {
                Games.getLeaderboardsClient(GoogleGamesActivity.this, mGoogleSignInAccount)
                        .submitScoreImmediate(getString(R.string.leaderboard_multiplayer_wins), score)
                        .addOnSuccessListener(scoreSubmissionData -> {
                            // This is where a leaderboard request deferred by sign-in is finally
                            // fulfilled.
                            if (mShowLeaderboardAfterSignedIn) {
                                mShowLeaderboardAfterSignedIn = false;
                                showLeaderboard();
                            }
                        });

                // The premium board receives mTotalMultiplayerWins, the stored best, not the score
                // argument.
                if(isPremiumScore) {
                    Games.getLeaderboardsClient(GoogleGamesActivity.this, mGoogleSignInAccount)
                            .submitScoreImmediate(getString(R.string.leaderboard_premium_multiplayer_leaderboard), mTotalMultiplayerWins)
                            .addOnSuccessListener(scoreSubmissionData -> {

                            });
                }
            }
            else if (score > 1000 && !mAutoSignTried) {
                // Reached only while signed out. The first score above 1000, e.g. 1001, offers
                // sign-in a single time, and the flag is saved before launching, so declining
                // never brings the prompt back.
                mAutoSignTried = true;
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                sp.edit().putBoolean(KEY_AUTO_SIGN_TRIED, true).apply();

                // After that sign-in succeeds, onConnected resubmits the total and the success
                // listener then shows the leaderboard.
                mShowLeaderboardAfterSignedIn = true;
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    @Override
    public void showAchievements() {
        if (!mGooglePlayServicesAvailable) return;
        run(() -> {
            if(mSignedIn && mGoogleSignInAccount != null) {
                Games.getAchievementsClient(GoogleGamesActivity.this, mGoogleSignInAccount)
                        .getAchievementsIntent()
                        .addOnSuccessListener(intent -> startActivityForResult(intent, RC_ACHIEVEMENTS));
            }
            else {
                mShowAchievementsAfterSignedIn = true;
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    /**
     * Maps a game-side achievement id to a Play Games id string resource and unlocks it 1500 ms
     * later via mHandler. The signed-in check runs when the delayed task executes, not when it is
     * posted, so a sign-in that completes within the delay still unlocks directly.
     */
    @Override
    public void completeAchievement(final String aId) {
        final int delay = 1500;
        mHandler.postDelayed(() -> {
            if(mSignedIn && mGoogleSignInAccount != null) {
                // Default used for any aId that matches no case in the switch.
                int id = R.string.achievement_animal_lover;
                switch (aId)
                {
                    case "Puzzle_Pundit_iws": id = R.string.achievement_prized_puzzler;
                        break;
                    case "Loves_Animals_iws": id = R.string.achievement_animal_lover;
                        break;
                    case "Foodie_Frenzy_iws": id = R.string.achievement_foodie_frenzy;
                        break;
                    case "Book_Worm_iws": id = R.string.achievement_book_worm;
                        break;
                    case "Starstruck_iws": id = R.string.achievement_starstruck;
                        break;
                    case "Mad_Scientist_iws": id = R.string.achievement_mad_scientist;
                        break;
                    case "Player_One_iws": id = R.string.achievement_player_one;
                        break;
                    // Game ids and resource names do not always match: A_Friend_Indeed_iws maps to
                    // achievement_set_your_status, and other ids below are mapped the same way.
                    case "A_Friend_Indeed_iws": id = R.string.achievement_set_your_status;
                        break;
                    case "Multiplayer_Medalist_iws": id = R.string.achievement_multiplayer_medalist;
                        break;
                    case "Multiplayer_Master_iws": id = R.string.achievement_multiplayer_master;
                        break;
                    case "Overtime_iws": id = R.string.achievement_monthly_motivation;
                        break;

                    case "Brand_Ambassador_iws": id =  R.string.achievement_brand_ambassador;
                        break;
                    case "Making_Time_iws": id = R.string.achievement_on_the_clock;
                        break;
                    case "Social_Butterfly_iws": id = R.string.achievement_social_butterfly;
                        break;
                    case "Tweet_Tweet_iws": id = R.string.achievement_tweet_tweet;
                        break;

                    case "Working_Hard_iws": id = R.string.achievement_right_on_schedule;
                        break;
                    case "Super_Fast_iws": id = R.string.achievement_timer_tamer;
                        break;
                    case "Finish_Quickly_iws": id = R.string.achievement_speedy_solver;
                        break;
                    case "Star_Student_iws": id = R.string.achievement_star_student;
                        break;
                    case "Puzzle_Professor_iws": id = R.string.achievement_puzzle_professor;
                        break;


                    case "Model_Multiplayer_iws": id = R.string.achievement_model_multiplayer;
                        break;
                    case "Mathematician_iws": id = R.string.achievement_mathematician;
                        break;
                    case "Movie_Buff_iws": id = R.string.achievement_movie_buff;
                        break;
                    case "Multiplayer_Madness_iws": id = R.string.achievement_multiplayer_madness;
                        break;
                    case "Matchless_Multiplayer_iws": id = R.string.achievement_matchless_multiplayer;
                        break;
                }
                // The unlock is fire-and-forget; only exceptions thrown synchronously while
                // building the client or the call are caught and logged.
                try {
                    Games.getAchievementsClient(GoogleGamesActivity.this, mGoogleSignInAccount).unlock(getString(id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
               // Signed out when the task runs: queue the id so onConnected can replay it after
               // sign-in.
               cacheAchievement(aId);
            }
        },delay);
    }

    /**
     * Appends aId to a 1-based list of preference entries achievmenent_1 to achievmenent_N, with N
     * under cachedachievements_count. Example: count 2 and neither entry equal to aId writes
     * achievmenent_3 and sets the count to 3; if entry 1 or 2 already equals aId, nothing is
     * written.
     */
    public void cacheAchievement(final String aId) {
        try {
            // Uses the GameActivity instance as the preferences context rather than this activity.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GameActivity.getInstance());
            int numAchievements = sp.getInt("cachedachievements_count", 0);
            for (int i = 0; i < numAchievements; i++)
            {
                // Stop on a missing entry or when the achievement is already cached
                if (!sp.contains("achievmenent_" + (i + 1))
                        || TextUtils.equals(sp.getString("achievmenent_" + (i + 1), ""), aId))
                    return;
            }

            // Entry and count go into one editor and one apply, so they are applied together.
            int max_achievements = numAchievements + 1;
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("achievmenent_" + max_achievements, aId);
            editor.putInt("cachedachievements_count", max_achievements);
            editor.apply();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Replays each cached id through completeAchievement, which only schedules delayed unlocks,
     * then resets the count to 0. Old entry keys stay in preferences but are overwritten later,
     * because cacheAchievement starts again at achievmenent_1.
     */
    public void setCompleteCachedAchievements() {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GameActivity.getInstance());
            int numAchievements = sp.getInt("cachedachievements_count", 0);
            // Nothing cached, so no preference write is made.
            if(numAchievements ==  0 )return;

            for (int i = 0; i < numAchievements; i++)
                completeAchievement(sp.getString("achievmenent_" + (i+1), ""));

            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("cachedachievements_count", 0);
            editor.apply();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only sign-in results are processed. A cancelled or failed sign-in makes getResult throw
     * ApiException, which is logged, and any deferred leaderboard or achievements flag stays set
     * until a later successful connection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode)
        {
            case RC_SIGN_IN:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    onConnected(account);
                } catch (ApiException apiException) {
                    apiException.printStackTrace();
                }
                break;
        }
    }
}
